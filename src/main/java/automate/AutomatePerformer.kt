package automate

import android.view.accessibility.AccessibilityNodeInfo
import com.evrorio.searchEVO.accessibility.MyAccessibilityService
import com.evrorio.searchEVO.roomDB.SearchModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One run of a search engine's automation in another app, done by the accessibility service:
 * the recorded clicks of app.automate (a JSON array of steps, see stepOf) and then the query typed
 * into the first text field (com.evrorio.searchEVO.accessibility.performAutomation / injectQuery).
 * isDone is set once the query is in; isCancelled stops the run between attempts.
 */
class AutomatePerformer(val service: MyAccessibilityService, val app: SearchModel) {
    @Volatile
    var isDone = false

    @Volatile
    var isCancelled = false

    /** The recorded steps, in order; none when app.automate is empty or not a JSON array. */
    fun steps(): List<JSONObject> {
        if (app.automate.isBlank()) return emptyList()
        return try {
            val array = JSONArray(app.automate)
            (0 until array.length()).mapNotNull { array.optJSONObject(it) }
        } catch (e: JSONException) {
            emptyList()
        }
    }

    companion object {
        /** A clicked node as a step: its view id, text, description and class. */
        fun stepOf(node: AccessibilityNodeInfo): JSONObject = JSONObject()
            .put("id", node.viewIdResourceName ?: "")
            .put("text", node.text?.toString() ?: "")
            .put("desc", node.contentDescription?.toString() ?: "")
            .put("cls", node.className?.toString() ?: "")

        /** The node of step under root: by view id (and text when it has one), else by text or description. */
        fun find(root: AccessibilityNodeInfo?, step: JSONObject): AccessibilityNodeInfo? {
            if (root == null) return null
            val id = step.optString("id")
            val text = step.optString("text")
            val desc = step.optString("desc")
            if (id.isNotEmpty()) {
                val byId = root.findAccessibilityNodeInfosByViewId(id)
                byId.firstOrNull { text.isEmpty() || it.text?.toString() == text }?.let { return it }
                if (text.isEmpty() && desc.isEmpty()) return byId.firstOrNull()
            }
            if (text.isNotEmpty()) {
                root.findAccessibilityNodeInfosByText(text).firstOrNull { it.text?.toString() == text }?.let { return it }
            }
            if (desc.isNotEmpty()) return findFirst(root, 0) { it.contentDescription?.toString() == desc }
            return null
        }

        /** The first text field under root, in tree order. */
        fun findEditText(root: AccessibilityNodeInfo?): AccessibilityNodeInfo? =
            findFirst(root, 0) { it.className?.toString() == "android.widget.EditText" || it.isEditable }

        /** Clicks node, or the nearest ancestor that takes clicks. */
        fun click(node: AccessibilityNodeInfo): Boolean {
            var target: AccessibilityNodeInfo? = node
            while (target != null && !target.isClickable) target = target.parent
            return (target ?: node).performAction(AccessibilityNodeInfo.ACTION_CLICK)
        }

        private fun findFirst(node: AccessibilityNodeInfo?, depth: Int, match: (AccessibilityNodeInfo) -> Boolean): AccessibilityNodeInfo? {
            if (node == null || depth > 30) return null
            if (match(node)) return node
            for (i in 0 until node.childCount) {
                findFirst(node.getChild(i), depth + 1, match)?.let { return it }
            }
            return null
        }
    }
}
