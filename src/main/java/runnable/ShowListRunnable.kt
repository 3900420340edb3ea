/*
 * Runs inside the accessibility service. It builds a floating window with the target's name, a
 * running list of recorded steps, and Cancel and Save buttons. The window is registered in
 * ActionRegistry under TAG, the recorder is installed as the service's nodeTracker, and then the
 * target app is launched. Each step the recorder reports is added as a line in the window. The
 * local finish clears the tracker, passes 0 to setEventTypes and removes the TAG entry, whichever
 * button was pressed.
 */
package runnable

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import automate.BaseActivity
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.accessibility.MyAccessibilityService
import com.evrorio.searchEVO.roomDB.SearchModel
import com.evrorio.searchEVO.accessibility.searchDao
import corner.ActionRegistry
import corner.CornerActionHolder
import corner.FloatLayoutParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Kind 14 (the only one): records the automation of search engine target. It opens the target's
 * app and a small window listing the clicks the user makes there (the service hands each clicked
 * node to the recorder, MyAccessibilityService.nodeTracker); Save keeps them as target.automate
 * in the database, Cancel drops them. Either way the recording ends and the window closes.
 */
class ShowListRunnable(val service: MyAccessibilityService, val kind: Int, val target: SearchModel) : Runnable {
    override fun run() {
        val context = service
        val pad = dp(8)
        val stepsView = TextView(context).apply {
            setTextColor(0xFFFFFFFF.toInt())
            text = context.getString(R.string.automate_record_hint)
        }
        // Each step's label is its "text", or else its "desc", or else its "id". optString returns
        // "" for a missing key. For example, {"desc":"Search","id":"x"} shows "Search".
        val recorder = BaseActivity { step ->
            val label = step.optString("text").ifEmpty { step.optString("desc") }.ifEmpty { step.optString("id") }
            // The tag marks that a step has been shown. The first step replaces the hint text, and
            // each later step is added on a new line.
            val lines = if (stepsView.tag == null) "" else stepsView.text.toString() + "\n"
            stepsView.tag = true
            stepsView.text = lines + label
        }
        val save = Button(context).apply { setText(R.string.automate_record_save) }
        val cancel = Button(context).apply { setText(android.R.string.cancel) }
        val window = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                cornerRadius = dp(12).toFloat()
                setColor(0xCC000000.toInt())
            }
            addView(TextView(context).apply {
                setTextColor(0xFFFFFFFF.toInt())
                text = target.name
            })
            addView(stepsView)
            addView(LinearLayout(context).apply {
                addView(cancel)
                addView(save)
            })
        }

        fun finish() {
            service.nodeTracker = null
            service.setEventTypes(0)
            ActionRegistry.remove(TAG)
        }
        save.setOnClickListener {
            // Only Save stores the steps, as the text of recorder.steps. The database update runs
            // on Dispatchers.IO in the service's scope, so it continues after the window is gone.
            target.automate = recorder.steps.toString()
            service.launch(Dispatchers.IO) { searchDao().update(target) }
            finish()
        }
        cancel.setOnClickListener { finish() }

        // Any earlier recorder window under TAG is removed first, so only one entry exists under
        // that key.
        ActionRegistry.remove(TAG)
        ActionRegistry.actions.value[TAG] = CornerActionHolder(context, TAG).apply {
            show(window, FloatLayoutParams().apply {
                gravity = Gravity.END or Gravity.TOP
                // The window sits at the top end of the screen, 96 dp down.
                y = dp(96)
                type = 3
            })
        }
        // The tracker is installed after the window is shown, so only clicks from this point on
        // are recorded.
        service.nodeTracker = recorder

        // If the package has no launch intent, nothing is opened, but the window and the recording
        // stay active. A failed start is only printed.
        context.packageManager.getLaunchIntentForPackage(target.pkgName)?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Converts dp to pixels and truncates. For example, at a density of 2.0, dp(8) is 16 px.
     */
    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), service.resources.displayMetrics
    ).toInt()

    companion object {
        const val TAG = "automateRecord"
    }
}
