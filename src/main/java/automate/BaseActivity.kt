package automate

import android.view.accessibility.AccessibilityNodeInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Records the steps of an automation: the accessibility service sets sourceNode to each node the
 * user clicks in another app, which becomes the next step (AutomatePerformer.stepOf) and is handed
 * to onStep.
 */
class BaseActivity(private val onStep: (JSONObject) -> Unit) {
    val steps = JSONArray()

    var sourceNode: AccessibilityNodeInfo? = null
        set(value) {
            field = value
            if (value != null) {
                val step = AutomatePerformer.stepOf(value)
                steps.put(step)
                onStep(step)
            }
        }
}
