/*
 * Holds a contact list for a quick view and launches coroutine work in a lifecycle scope that
 * callers must assign before loading. loadContacts starts LoadContactsTask with this view, and
 * loadContactIcon starts LoadContactIconTask for one image view and contact. Both throw
 * UninitializedPropertyAccessException while lifecycleScope is still null. setParent and
 * getQuickViewManager store and return the owning QuickViewManager.
 */
package com.evrorio.searchEVO.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.lifecycle.LifecycleCoroutineScope;

import viewhelpers.LoadContactIconTask;
import viewhelpers.LoadContactsTask;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlinx.coroutines.Dispatchers;

import model.ContactItem;

public final class LinearContact extends LinearLayout {
    /**
     * The reference is final, so the list's contents may change but the list itself is never
     * replaced.
     */
    public final ArrayList contacts = new ArrayList();

    public QuickViewManager quickViewManager;

    /**
     * Must be assigned directly before either load method runs, since this class has no setter for
     * it.
     */
    public LifecycleCoroutineScope lifecycleScope;

    public boolean isSelectMode;

    public final static int DEFAULT_STATE = 0;

    public LinearContact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void loadContacts() {
        LifecycleCoroutineScope scope = this.lifecycleScope;
        if (scope != null) {
            // Contact loading runs on Dispatchers.Default within lifecycleScope.
            BuildersKt.launch(scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new LoadContactsTask(this, null));
        } else {
            // This mirrors a Kotlin lateinit read: the call throws, so the throw null after it
            // only ends the branch.
            Intrinsics.throwUninitializedPropertyAccessException("lifecycleScope");
            throw null;
        }
    }

    public final void loadContactIcon(ImageFilterView imageFilterView, ContactItem contact) {
        LifecycleCoroutineScope lifecycleScope = this.lifecycleScope;
        if (lifecycleScope != null) {
            // The icon task is launched on Dispatchers.Main, not on the default dispatcher used for the
            // contact list.
            BuildersKt.launch(lifecycleScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new LoadContactIconTask(imageFilterView, contact, this, null));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("lifecycleScope");
            throw null;
        }
    }

    public final QuickViewManager getQuickViewManager() {
        return this.quickViewManager;
    }

    /**
     * Despite its name, this only records the manager later returned by getQuickViewManager and
     * does not touch the view hierarchy.
     */
    public final void setParent(QuickViewManager quickViewManager) {
        this.quickViewManager = quickViewManager;
    }
}
