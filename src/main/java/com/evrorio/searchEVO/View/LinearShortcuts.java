/*
 * Shows shortcut icons in a linear layout and wires up each icon. bindShortcut loads the drawable
 * from the shortcut's icon source and uses the name as content description. It attaches a
 * MessageClickListener, and adds a ShortcutLongClickListener only when isLongClickEnabled is true.
 * setParent stores the owning QuickViewManager.
 */
package com.evrorio.searchEVO.view;

import support.AppFlags;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.lifecycle.LifecycleCoroutineScope;

import helpers.ShortcutLists;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import listeners.MessageClickListener;
import listeners.ShortcutLongClickListener;

import model.ShortcutItem;

public final class LinearShortcuts extends LinearLayout {
    public ArrayList shortcuts = new ArrayList();
    public LifecycleCoroutineScope lifecycleScope;
    public ShortcutLists.ShortcutAdapter shortcutAdapter;
    public QuickViewManager quickViewManager;
    public boolean isSelectable = false;
    /**
     * Read on each bindShortcut call, so a change affects only icons bound afterwards; turning it
     * off does not remove listeners already set.
     */
    public boolean isLongClickEnabled = false;

    public final static int DEFAULT_STATE = 0;

    public LinearShortcuts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final QuickViewManager getQuickViewManager() {
        return this.quickViewManager;
    }

    public final void setParent(QuickViewManager quickViewManager) {
        this.quickViewManager = quickViewManager;
    }

    public final void bindShortcut(ImageFilterView imageFilterView, final ShortcutItem shortcut) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        imageFilterView.setImageDrawable(AppFlags.loadIcon(context, shortcut.iconSource, shortcut.icon));
        imageFilterView.setContentDescription(shortcut.name);
        imageFilterView.setOnClickListener(new MessageClickListener(this, 3, shortcut));
        if (this.isLongClickEnabled) {
            imageFilterView.setOnLongClickListener(new ShortcutLongClickListener(this, shortcut));
        }
    }
}
