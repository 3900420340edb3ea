package com.evrorio.searchEVO.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.activity.m_2;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.lifecycle.h_2;

import viewhelpers.LoadContactIconTask;
import viewhelpers.LoadContactsTask;

import intrinsics.KotlinIntrinsics;

import java.util.ArrayList;

import kotlinx.coroutines.internal.j_2;
import kotlinx.coroutines.scheduling.c_2;

import dispatchers.DispatcherHolder;

import model.ContactItem;

/**
 * Contact row. Both load methods require lifecycleScope to be assigned first; if it is null they
 * throw instead of launching.
 */
public final class LinearContact extends LinearLayout {
    public final ArrayList contacts = new ArrayList();

    public QuickViewManager quickViewManager;

    public h_2 lifecycleScope;

    public boolean isSelectMode;

    public final static int DEFAULT_STATE = 0;

    public LinearContact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void loadContacts() {
        h_2 scope = this.lifecycleScope;
        if (scope != null) {
            // Contact loading runs on DispatcherHolder.defaultDispatcher within lifecycleScope.
            m_2.C(scope, DispatcherHolder.defaultDispatcher, new LoadContactsTask(this, null), 2);
        } else {
            KotlinIntrinsics.throwUninitialized("lifecycleScope");
            // throwUninitialized always throws, so this line is never reached.
            throw null;
        }
    }

    public final void loadContactIcon(ImageFilterView imageFilterView, ContactItem contact) {
        h_2 lifecycleScope = this.lifecycleScope;
        if (lifecycleScope != null) {
            c_2 defaultDispatcher = DispatcherHolder.defaultDispatcher;
            // The icon task is launched on j_2.a, not on the default dispatcher used for the
            // contact list.
            m_2.C(lifecycleScope, j_2.a, new LoadContactIconTask(imageFilterView, contact, this, null), 2);
        } else {
            KotlinIntrinsics.throwUninitialized("lifecycleScope");
            throw null;
        }
    }

    public final QuickViewManager getQuickViewManager() {
        return this.quickViewManager;
    }

    /**
     * The manager stays null until this is called; getQuickViewManager returns whatever was last
     * set.
     */
    public final void setParent(QuickViewManager quickViewManager) {
        this.quickViewManager = quickViewManager;
    }
}
