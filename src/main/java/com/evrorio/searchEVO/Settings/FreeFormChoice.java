/*
 * Handles a pick from the window-mode ChoiceDialog that ShortcutsCreateActivity shows. It holds
 * the shortcut data captured when the dialog was built. invoke maps the chosen index to an
 * internal name and turns it into a WindowMode int, using 1 when the name isn't recognised. It
 * then finishes shortcut creation with that mode.
 */
package com.evrorio.searchEVO.Settings;

import android.graphics.Bitmap;

import dialog.ChoiceDialog;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.List;

import types.WindowMode;

public final class FreeFormChoice extends Lambda<Unit> implements Function3<ChoiceDialog, Integer, CharSequence, Unit> {
    public final Pair<List<String>, List<String>> labels;
    public final ShortcutsCreateActivity activity;
    public final String name;
    public final Ref.ObjectRef<Bitmap> bitmapRef;
    public final int iconRes;
    public final String event;
    public final String feature;

    public FreeFormChoice(
            Pair<List<String>, List<String>> labels,
            ShortcutsCreateActivity activity,
            String name,
            Ref.ObjectRef<Bitmap> bitmapRef,
            int iconRes,
            String event,
            String feature) {
        // Passes the arity, three parameters, to Kotlin's Lambda base.
        super(3);
        this.labels = labels;
        this.activity = activity;
        this.name = name;
        this.bitmapRef = bitmapRef;
        this.iconRes = iconRes;
        this.event = event;
        this.feature = feature;
    }

    @Override
    public final Unit invoke(ChoiceDialog choiceDialog, Integer num, CharSequence charSequence) {
        int intValue = num;

        ShortcutsCreateActivity activity = this.activity;
        String name = this.name;
        Ref.ObjectRef<Bitmap> bitmapRef = this.bitmapRef;
        int iconRes = this.iconRes;
        String event = this.event;
        String feature = this.feature;
        // The index refers to the display labels in the second list but is read from the first
        // list of internal names, so both lists must share the same order; index 2 gives
        // "FREEFORM".
        String str = labels.getFirst().get(intValue);
        int freeForm;
        try {
            freeForm = WindowMode.valueOf(str);
        } catch (IllegalArgumentException e) {
            // Uses the same mode value that ShortcutsCreateActivity uses when it shows no dialog.
            freeForm = 1;
        }
        ShortcutsCreateActivity.finishWithShortcut(activity, name, bitmapRef, iconRes, event, feature, freeForm);
        return Unit.INSTANCE;
    }
}
