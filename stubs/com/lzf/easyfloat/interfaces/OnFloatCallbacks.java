/*
 * Stand-in for EasyFloat's OnFloatCallbacks (com.github.princekin-f:EasyFloat, not served): the state
 * callbacks of a float window. Own code, same public names.
 */
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {
    /** After an attempt to create the window; view is the inflated layout, null on failure. */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
