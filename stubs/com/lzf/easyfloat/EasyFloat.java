/*
 * Stand-in for EasyFloat (com.github.princekin-f:EasyFloat 2.x, not served): shows a layout as a
 * float window through WindowManager and keeps it by tag. Only the members this app calls, under
 * the library's public names; no dragging, side snapping or animation. Own code.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionFragment;

import java.util.HashMap;
import java.util.Map;

public final class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    /** The windows on screen, by tag. */
    private static final Map<String, Builder> windows = new HashMap<>();

    private EasyFloat() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The layout view of the window with this tag, or null when none is shown. */
    public static View getFloatView(String tag) {
        Builder builder = windows.get(tag == null ? DEFAULT_TAG : tag);
        return builder == null ? null : builder.view;
    }

    public static void dismiss(String tag) {
        dismiss(tag, false);
    }

    /** Removes the window with this tag; force is accepted for the library's signature. */
    public static void dismiss(String tag, boolean force) {
        Builder builder = windows.remove(tag == null ? DEFAULT_TAG : tag);
        if (builder == null) return;
        builder.windowManager.removeView(builder.view);
        if (builder.callbacks != null) builder.callbacks.dismiss();
    }

    public static final class Builder {
        private final Context context;
        private int layoutId;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private String tag;
        private int gravity = Gravity.START | Gravity.TOP;
        private int offsetX, offsetY;
        private OnFloatCallbacks callbacks;
        private View view;
        private WindowManager windowManager;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Creates the window; a window shown outside the current activity needs the overlay
         * permission, which is asked for first through a PermissionFragment.
         */
        public void show() {
            if (layoutId == 0) {
                reportFailure("No layout exception. You need to set up the layout file.");
            } else if (showPattern == ShowPattern.CURRENT_ACTIVITY || Settings.canDrawOverlays(context)) {
                createWindow();
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                PermissionFragment.onPermissionResult = this;
                activity.getFragmentManager().beginTransaction()
                        .add(new PermissionFragment(), activity.getLocalClassName()).commitAllowingStateLoss();
            } else {
                reportFailure("Context exception. Request Permission need to pass in a activity context.");
            }
        }

        /** Adds the layout to the window manager, then reports it created and shown. */
        public void createWindow() {
            String key = tag == null ? DEFAULT_TAG : tag;
            if (windows.containsKey(key)) {
                reportFailure("Tag exception. You need to set different EasyFloat tag.");
                return;
            }
            boolean inActivity = showPattern == ShowPattern.CURRENT_ACTIVITY;
            Context host = inActivity ? context : context.getApplicationContext();
            windowManager = (WindowManager) host.getSystemService(Context.WINDOW_SERVICE);
            int type = inActivity ? WindowManager.LayoutParams.TYPE_APPLICATION
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = gravity;
            params.x = offsetX;
            params.y = offsetY;
            view = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            windowManager.addView(view, params);
            windows.put(key, this);
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
                callbacks.show(view);
            }
        }

        public void reportFailure(String msg) {
            Log.w("EasyFloat", msg);
            if (callbacks != null) callbacks.createdResult(false, msg, null);
        }
    }
}
