package core

import actions.ActionEvent
import com.evrorio.searchEVO.R

/**
 * The app's own fixed actions (those ExternalCallActivity offers besides apps, engines and
 * shortcuts), which an edge entry can keep beside database items. They are not stored: the
 * feature is the action's name.
 */
object OtherRepository {
    class Feature(val feature: String, val key: Int, val iconResId: Int)

    private val actions = listOf(ActionEvent.OPEN_EVO, ActionEvent.SCREEN_CONTENT, ActionEvent.OCR, ActionEvent.TRANSLATION)

    fun findByFeature(feature: String): Feature? =
        actions.firstOrNull { it.name == feature }?.let { Feature(it.name, it.ordinal, R.drawable.ic_external_action) }
}
