package util

import android.content.Context
import android.content.Intent
import com.evrorio.searchEVO.screenContent.ScreenContentActivity

/**
 * Work posted for ScreenContentActivity (screenContent), by kind. BIND_CAPTURE (16): bind the
 * capture service with the activity's connection; intent carries the capture permission.
 */
class ActivityRunnable(
    private val activity: ScreenContentActivity,
    private val kind: Int,
    private val intent: Intent,
) : Runnable {
    init {
        require(kind == BIND_CAPTURE) { "Unknown kind $kind" }
    }

    override fun run() {
        val connection = activity.connection ?: return
        if (activity.finishing) return
        activity.bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    companion object {
        const val BIND_CAPTURE = 16
    }
}
