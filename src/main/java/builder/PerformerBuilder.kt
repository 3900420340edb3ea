package builder

import android.content.Context
import android.content.Intent
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.accessibility.MyAccessibilityService
import util.ToastUtil

/**
 * Starts an automation run in another app: execute opens the app (autoStart), tells the user the
 * run has begun (showWindow), and unless keepAlive leaves the service listening to window changes
 * only; callback hears the start and the end of that.
 */
class PerformerBuilder(private val context: Context) {
    interface Callback {
        fun onStart()
        fun onFinish()
    }

    private var target: MyAccessibilityService? = null

    var callback: Callback? = null
    var autoStart = false
    var keepAlive = false
    var showWindow = false

    fun setService(service: MyAccessibilityService) {
        target = service
    }

    fun execute(pkgName: String) {
        callback?.onStart()
        if (autoStart) {
            val intent = context.packageManager.getLaunchIntentForPackage(pkgName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (showWindow) ToastUtil.show(context, R.string.automate_running)
        if (!keepAlive) target?.setEventTypes(0)
        callback?.onFinish()
    }
}
