package listener

import android.view.View
import android.widget.TextView
import app.appmanager.ClipboardUtil
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.accessibility.MyAccessibilityService
import corner.ActionRegistry
import util.ToastUtil

/**
 * Kind 1 (the only one): the icon of the accessibility service's class-name window
 * ("collectClassName", layout float_window) closes the window and copies the class name it shows.
 */
class SideBarClickListener(val service: MyAccessibilityService, val kind: Int, val window: View) : View.OnClickListener {
    override fun onClick(v: View) {
        val className = window.findViewById<TextView>(R.id.floatWindowTV)?.text?.toString() ?: ""
        ActionRegistry.remove("collectClassName")
        ClipboardUtil.copy(service.applicationContext, className)
        ToastUtil.show(service.applicationContext, R.string.activity_add_search_copyed)
    }
}
