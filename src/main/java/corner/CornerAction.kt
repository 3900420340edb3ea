package corner

import android.content.Context
import android.content.Intent
import android.net.Uri
import event.ActionEvent
import org.json.JSONObject
import types.WindowMode
import util.ToastUtil

/**
 * One action kept for the corner panel or the edge window: what runs (event), what it opens
 * (feature: a package name, or the id of a search engine or a shortcut), its label, and its window
 * mode (the WindowMode value: 1 default, 2 normal, 3 free-form). It runs through the app's own
 * searchevo://main/actionProxy link, as a home-screen shortcut does.
 */
class CornerAction(val event: ActionEvent, val feature: String, val name: String, val freeForm: Int) {

    fun toJson(): JSONObject = JSONObject()
        .put("event", event.name)
        .put("feature", feature)
        .put("name", name)
        .put("freeForm", freeForm)

    fun run(context: Context) = open(context, event, feature, freeForm)

    companion object {
        /** The action kept in obj, or null when obj holds no known event. */
        fun fromJson(obj: JSONObject?): CornerAction? {
            if (obj == null) return null
            val event = try {
                ActionEvent.valueOf(obj.optString("event", "NONE"))
            } catch (e: IllegalArgumentException) {
                return null
            }
            return CornerAction(event, obj.optString("feature", ""), obj.optString("name", ""), obj.optInt("freeForm", 1))
        }

        fun open(context: Context, event: ActionEvent, feature: String, freeForm: Int) {
            val uri = Uri.Builder().scheme("searchevo").authority("main").path("/actionProxy")
                .appendQueryParameter("feature", feature)
                .appendQueryParameter("event", event.name)
                .appendQueryParameter("freeForm", WindowMode.name(if (freeForm in 1..3) freeForm else 1))
                .build()
            val intent = Intent(Intent.ACTION_VIEW, uri)
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(context, com.evrorio.searchEVO.R.string.web_manager_app_open_fail)
            }
        }
    }
}
