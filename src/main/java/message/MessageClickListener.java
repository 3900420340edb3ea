/*
 * On any click, copies the crash text given to the constructor to the clipboard and confirms with
 * a toast.
 */
package message;

import android.view.View;

import com.evrorio.searchEVO.MsgActivity.CrashShowActivity;
import com.evrorio.searchEVO.R;

import app.appmanager.ClipboardUtil;
import app.appmanager.UiUtils;

/**
 * Click on the crash text of CrashShowActivity (kind 1): copies the text to the clipboard.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final CrashShowActivity activity;
    public final int kind;
    public final String text;

    public MessageClickListener(CrashShowActivity activity, int kind, String text) {
        this.activity = activity;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // The text fixed at construction is copied, not re-read from the view, so later changes to
        // what is shown are not reflected.
        ClipboardUtil.copy(activity.getApplicationContext(), text);
        UiUtils.showToast(activity.getApplicationContext(), R.string.activity_add_search_copyed);
    }
}
