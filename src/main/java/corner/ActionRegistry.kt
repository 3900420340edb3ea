package corner

import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap

/** The app's own windows by tag, so each can be found again or taken off the screen. */
object ActionRegistry {
    val actions = MutableStateFlow<MutableMap<String, CornerActionHolder>>(ConcurrentHashMap())

    operator fun get(tag: String): CornerActionHolder? = actions.value[tag]

    fun find(tag: String): CornerActionHolder? = actions.value[tag]

    /** Forgets the window of this tag and takes it off the screen. */
    fun remove(tag: String) {
        actions.value.remove(tag)?.dismiss()
    }
}
