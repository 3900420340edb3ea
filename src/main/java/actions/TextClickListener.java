/*
 * Click listener of a settings entry: it puts the text given at construction onto the system
 * clipboard as a plain-text clip without a label, then shows the copied toast.
 */
package actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.preference.Preference;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.FunctionFragment;

import util.ToastUtil;

/**
 * Entry of FunctionFragment that copies text to the clipboard (kind 4: the adb command that grants
 * WRITE_SECURE_SETTINGS).
 */
public final class TextClickListener implements Preference.OnPreferenceClickListener {
    public final FunctionFragment fragment;
    public final int kind;
    public final String text;

    public TextClickListener(FunctionFragment fragment, int kind, String text) {
        this.fragment = fragment;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // requireContext throws when the fragment is no longer attached.
        Context context = fragment.requireContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.show(context, R.string.settings_toast_copied);
        // true tells the preference framework the click was handled.
        return true;
    }
}
