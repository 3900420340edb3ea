package common;

import dialog.ChoiceDialog;

import kotlin.jvm.functions.Function1;

/** Dialog helper named by DialogActivity: runs the callback with the dialog when it is dismissed. */
public final class AppFlags {
    private AppFlags() {
    }

    public static ChoiceDialog setDismissListener(ChoiceDialog dialog, Function1<? super ChoiceDialog, ?> callback) {
        dialog.setOnDismissListener(d -> callback.invoke(dialog));
        return dialog;
    }
}
