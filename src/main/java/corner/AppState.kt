package corner

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.service.voice.VoiceInteractionSession
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import config.AppPreferences
import androidx.preference.PreferenceManager
import com.evrorio.searchEVO.Assist.AssistService
import com.evrorio.searchEVO.edgeWindow.CornerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

/**
 * The corner gestures: thin touch strips at the bottom corners of the screen, one along the side
 * edge and one along the bottom edge on each side ("corner_enable_left", "corner_enable_right").
 * A swipe from a strip (a tap too with "conner_compatibility_click_mode") opens the corner panel
 * through CornerActivity, or the assistant session of this app with "corner_assist_mode". The
 * strips are as thick and as long as the "corner_side_size_thickness"/"_length" settings say (set
 * on the CornerFragment page), keep the system's back gesture off them with
 * "conner_exclusionSystemGesture", and are drawn in colour only while visible is on (the settings
 * page shows them so). Their host is the accessibility service once it attaches.
 */
object AppState {
    private val CORNERS = listOf("LEFT_BOTTOM", "BOTTOM_LEFT", "RIGHT_BOTTOM", "BOTTOM_RIGHT")

    var isLandscape = false

    private var host: Context? = null
    private var scope: CoroutineScope? = null
    private var visible = false
    private var hidden = false

    fun isInitialized() = host != null

    /** Keeps context as the host of the corner windows and creates the corner panel once. */
    fun initialize(context: Context, scope: CoroutineScope) {
        host = context
        this.scope = scope
        if (ActionRegistry.find(CornerActionView.TAG) == null) {
            ActionRegistry.actions.value[CornerActionView.TAG] = CornerActionView(context)
        }
    }

    /** The accessibility service becomes the host (its windows need no overlay permission) and the strips start. */
    fun attach(context: Context, scope: CoroutineScope) {
        if (host !== context) ActionRegistry.remove(CornerActionView.TAG)
        initialize(context, scope)
        startScreenInteract(context)
    }

    /** Whether a strip is on the screen. */
    fun isReady() = CORNERS.any { ActionRegistry.find(it)?.isShown == true }

    /** Lays the strips out from the settings; none while "corner_enable" is off. */
    fun startScreenInteract(context: Context) {
        if (host == null) {
            host = context
            scope = context as? CoroutineScope
            if (ActionRegistry.find(CornerActionView.TAG) == null) {
                ActionRegistry.actions.value[CornerActionView.TAG] = CornerActionView(context)
            }
        }
        CORNERS.forEach { ActionRegistry.remove(it) }
        val prefs = prefs(context)
        if (!prefs.getBoolean("corner_enable", false)) return
        val thickness = dp(context, 4 * prefs.getInt("corner_side_size_thickness", 4))
        val length = dp(context, 24 * prefs.getInt("corner_side_size_length", 4))
        val exclude = prefs.getBoolean("conner_exclusionSystemGesture", false)
        val tapToo = prefs.getBoolean("conner_compatibility_click_mode", false)
        hidden = isLandscape && prefs.getBoolean("corner_landscape_hide", false)
        for (tag in CORNERS) {
            val left = tag == "LEFT_BOTTOM" || tag == "BOTTOM_LEFT"
            if (!prefs.getBoolean(if (left) "corner_enable_left" else "corner_enable_right", true)) continue
            val alongSide = tag == "LEFT_BOTTOM" || tag == "RIGHT_BOTTOM"
            val strip = View(context)
            strip.setOnTouchListener(StripTouch(left, tapToo))
            if (exclude && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                strip.addOnLayoutChangeListener { v, l, t, r, b, _, _, _, _ ->
                    v.systemGestureExclusionRects = listOf(Rect(0, 0, r - l, b - t))
                }
            }
            val holder = CornerActionHolder(context, tag)
            holder.show(strip, FloatLayoutParams().apply {
                gravity = (if (left) Gravity.START else Gravity.END) or Gravity.BOTTOM
                width = if (alongSide) thickness else length
                height = if (alongSide) length else thickness
                isOverlay = true
                type = 3
            })
            ActionRegistry.actions.value[tag] = holder
        }
        applyLook()
    }

    /** Lays the strips out again after a setting changed, once the change is stored. */
    fun reload() {
        val context = host ?: return
        val scope = scope?.takeIf { it.isActive } ?: return CornerActionHolder.onMain { startScreenInteract(context) }
        scope.launch(Dispatchers.Main) { startScreenInteract(context) }
    }

    /** Draws the strips in colour (to see where they are) or not. */
    fun setVisible(visible: Boolean) {
        this.visible = visible
        applyLook()
    }

    /** Takes the strips off the screen for now (screen off, landscape). */
    fun hideCorner() {
        hidden = true
        applyLook()
    }

    /** Brings the strips back, unless landscape keeps them hidden. */
    fun showCorner() {
        val context = host
        hidden = context != null && isLandscape && prefs(context).getBoolean("corner_landscape_hide", false)
        applyLook()
    }

    /** Removes the strips and the panel. */
    fun stop() {
        CORNERS.forEach { ActionRegistry.remove(it) }
        ActionRegistry.remove(CornerActionView.TAG)
        host = null
        scope = null
    }

    /** What a strip does: the assistant in assist mode, else the corner panel on its side. */
    fun trigger(context: Context, left: Boolean) {
        if (prefs(context).getBoolean("corner_assist_mode", false)) {
            val assistant = AssistService.instance
            if (assistant != null) {
                assistant.showSession(Bundle(), VoiceInteractionSession.SHOW_WITH_ASSIST)
                return
            }
        }
        val uri = Uri.parse("searchevo://main/corner?direction=" + if (left) "left" else "right")
        val intent = Intent(context, CornerActivity::class.java).setData(uri)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // Without CornerActivity the panel opens as it is, with no recent apps.
            (ActionRegistry.find(CornerActionView.TAG) as? CornerActionView)?.apply {
                reset()
                refresh()
                showPanel(left)
            }
        }
    }

    private fun applyLook() = CornerActionHolder.onMain {
        for (tag in CORNERS) {
            val holder = ActionRegistry.find(tag) ?: continue
            if (!holder.isShown) continue
            holder.view.visibility = if (hidden) View.GONE else View.VISIBLE
            holder.view.setBackgroundColor(if (visible) 0x663F51B5 else 0)
        }
    }

    private fun prefs(context: Context) = AppPreferences.settings ?: PreferenceManager.getDefaultSharedPreferences(context)

    private fun dp(context: Context, value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
    ).toInt()

    /** A swipe away from the edge, or a tap in compatibility mode, triggers the corner. */
    private class StripTouch(val left: Boolean, val tapToo: Boolean) : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    val moved = max(abs(event.rawX - downX), abs(event.rawY - downY))
                    if (tapToo || moved > ViewConfiguration.get(v.context).scaledTouchSlop) {
                        trigger(v.context, left)
                    }
                }
            }
            return true
        }
    }
}
