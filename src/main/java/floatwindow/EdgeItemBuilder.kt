package floatwindow

import event.ActionEvent
import org.json.JSONObject

/**
 * One entry of the edge window as kept in the "edgeItem" preferences (JSON array
 * "EdgeItemDataJsonArray"): the action (event, feature, name) and, for an item of the app's own
 * lists, the stored key, encrypted feature and icon of that item.
 */
class EdgeItemBuilder(
    val event: ActionEvent,
    val feature: String,
    val name: String,
    val encryptedFeature: String?,
    val key: Int? = null,
    val iconResId: Int = 0,
) {
    fun toJson(): JSONObject {
        val json = JSONObject()
            .put("event", event.name)
            .put("feature", feature)
            .put("name", name)
        if (encryptedFeature != null) json.put("encryptedFeature", encryptedFeature)
        if (key != null) json.put("key", key)
        if (iconResId != 0) json.put("iconResId", iconResId)
        return json
    }
}
