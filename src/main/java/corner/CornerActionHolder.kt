package corner

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

/**
 * A window of the app's own, added through WindowManager and kept by tag in ActionRegistry: a
 * corner strip, the corner panel, the edge window or the accessibility service's class-name
 * window. Work on the window is done on the main thread, whichever thread asks for it.
 */
open class CornerActionHolder(val context: Context, val tag: String) {
    /** The view shown last; set by show. */
    lateinit var view: View

    private var layoutParams: WindowManager.LayoutParams? = null

    /** Whether the view is on the screen now. */
    val isShown: Boolean
        get() = layoutParams != null

    private val windowManager: WindowManager
        get() = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** Shows view as a window placed by params, in place of the one this holder showed before. */
    open fun show(view: View, params: FloatLayoutParams) = onMain {
        removeWindow()
        this.view = view
        val type = if (params.type == 3 && context is AccessibilityService) {
            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        var flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        if (!params.isFocusable) flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        if (params.isOverlay) flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        if (params.watchOutside) flags = flags or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        val lp = WindowManager.LayoutParams(params.width, params.height, type, flags, PixelFormat.TRANSLUCENT)
        lp.gravity = params.gravity
        lp.x = params.x
        lp.y = params.y
        try {
            windowManager.addView(view, lp)
            layoutParams = lp
        } catch (e: Exception) {
            // No overlay permission, or the service's window token is gone.
            e.printStackTrace()
        }
    }

    /** Takes the window off the screen; the holder can show again. */
    open fun dismiss() = onMain { removeWindow() }

    private fun removeWindow() {
        if (layoutParams == null) return
        layoutParams = null
        try {
            windowManager.removeView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        /** Runs block now on the main thread, or posts it there from any other thread. */
        fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
        }
    }
}
