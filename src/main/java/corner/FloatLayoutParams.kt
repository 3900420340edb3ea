package corner

import android.view.Gravity
import android.view.ViewGroup

/**
 * Where and how a CornerActionHolder window is placed. type 3 asks for an accessibility overlay,
 * which an AccessibilityService may draw without the overlay permission; any other type (or a
 * context that is no such service) gives an application overlay. isOverlay lets the window lie
 * over the system bars too (screen edges and corners), isFocusable lets it take key input, and
 * watchOutside reports touches outside it (a panel closes on them).
 */
class FloatLayoutParams {
    var gravity: Int = Gravity.START or Gravity.TOP
    var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    var x: Int = 0
    var y: Int = 0
    var isOverlay: Boolean = false
    var isFocusable: Boolean = false
    var watchOutside: Boolean = false
    var type: Int = 0
}
