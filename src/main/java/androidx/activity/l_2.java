package androidx.activity;

import android.content.Context;
import android.provider.Settings;

import java.util.List;

import dialog.ChoiceDialog;

import kotlin.jvm.functions.Function3;

/**
 * App helpers that the shrunk build had merged into this holder under library names:
 * i = whether this app is the default assistant, O = list items of a ChoiceDialog.
 */
public final class l_2 {
    private l_2() {
    }

    /** True when the system's chosen assistant (Settings.Secure "assistant") belongs to this app. */
    public static boolean i(Context context) {
        String assistant = Settings.Secure.getString(context.getContentResolver(), "assistant");
        return assistant != null && assistant.startsWith(context.getPackageName() + "/");
    }

    /** Shows items as the dialog's choices; a tap calls callback with the dialog, index and text. */
    public static ChoiceDialog O(ChoiceDialog dialog, List<? extends CharSequence> items,
                                 Function3<? super ChoiceDialog, ? super Integer, ? super CharSequence, ?> callback) {
        return ChoiceDialog.listItems(dialog, items, callback);
    }
}
