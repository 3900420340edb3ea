/*
 * Copies a fixed string to the clipboard when a view is clicked, then shows a toast whose message
 * depends on the action code given at construction. Both branches copy the same text and differ
 * only in the toast message.
 */
package app.screen;

import android.view.View;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;

import app.appmanager.ClipboardUtil;
import app.appmanager.UiUtils;

public final class CopyClickListener implements View.OnClickListener {
    public final ScreenContentActivity activity;
    public final String text;
    public final int action;

    public CopyClickListener(ScreenContentActivity activity, String text, int action) {
        this.action = action;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 shows the plain copied message, and any other value, not just 1, shows the QR
        // copy message.
        switch (action) {
            case 0:
                ClipboardUtil.copyText(activity.getApplicationContext(), text);
                UiUtils.showToast(activity.getApplicationContext(), R.string.activity_screenContent_copyed);
                break;
            default:
                ClipboardUtil.copyText(activity.getApplicationContext(), text);
                UiUtils.showToast(activity.getApplicationContext(), R.string.activity_screenContent_qr_copy);
                break;
        }
    }
}
