package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * The app's modal dialog: title, message or custom view, a list of choices, and buttons, built on
 * AppCompat's AlertDialog. The static setters take the dialog first, as the callers' Kotlin-style
 * extension calls do; their last int argument (the default-argument mask of those calls) is not
 * used. A button or list callback receives the dialog, and the dialog closes after it.
 */
public class ChoiceDialog extends AlertDialog {
    public final DialogTheme theme;
    private int windowWidth;
    private int blurRadius;
    private Drawable background;

    public ChoiceDialog(Context context, DialogTheme theme) {
        super(context);
        this.theme = theme;
    }

    private static CharSequence text(ChoiceDialog dialog, Integer res, CharSequence text) {
        return res != null ? dialog.getContext().getText(res) : text;
    }

    public static ChoiceDialog setTitle(ChoiceDialog dialog, Integer res, CharSequence text, int unusedMask) {
        dialog.setTitle(text(dialog, res, text));
        return dialog;
    }

    public static ChoiceDialog setMessage(ChoiceDialog dialog, Integer res, CharSequence text, int unusedMask) {
        dialog.setMessage(text(dialog, res, text));
        return dialog;
    }

    public static ChoiceDialog setPositiveButton(ChoiceDialog dialog, Integer res, Function1<? super ChoiceDialog, ?> callback, int unusedMask) {
        CharSequence label = res != null ? dialog.getContext().getText(res) : dialog.getContext().getText(android.R.string.ok);
        dialog.setButton(BUTTON_POSITIVE, label, (d, which) -> {
            if (callback != null) callback.invoke(dialog);
        });
        return dialog;
    }

    public static ChoiceDialog setNegativeButton(ChoiceDialog dialog, Integer res, Function1<? super ChoiceDialog, ?> callback, int unusedMask) {
        CharSequence label = res != null ? dialog.getContext().getText(res) : dialog.getContext().getText(android.R.string.cancel);
        dialog.setButton(BUTTON_NEGATIVE, label, (d, which) -> {
            if (callback != null) callback.invoke(dialog);
        });
        return dialog;
    }

    /** Shows items as a list; a tap hands the dialog, the index and the text to callback. */
    public static ChoiceDialog listItems(ChoiceDialog dialog, List<? extends CharSequence> items,
                                         Function3<? super ChoiceDialog, ? super Integer, ? super CharSequence, ?> callback) {
        final List<CharSequence> choices = new ArrayList<>(items);
        ListView listView = new ListView(dialog.getContext());
        listView.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, choices));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) callback.invoke(dialog, position, choices.get(position));
            dialog.dismiss();
        });
        dialog.setView(listView);
        return dialog;
    }

    /** Blurs what is behind the dialog by radius pixels where the system supports it; 0 is none. */
    public static ChoiceDialog applyStyle(ChoiceDialog dialog, int radius) {
        dialog.blurRadius = radius;
        return dialog;
    }

    public static ChoiceDialog setBackground(ChoiceDialog dialog, Drawable background) {
        dialog.background = background;
        return dialog;
    }

    /** Width of the dialog window in pixels; 0 keeps the theme's width. */
    public void setWindSize(int width) {
        this.windowWidth = width;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) return;
        if (background != null) {
            window.setBackgroundDrawable(background);
        }
        if (blurRadius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            attributes.setBlurBehindRadius(blurRadius);
            window.setAttributes(attributes);
        }
        if (windowWidth > 0) {
            window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
