package content

import android.content.SharedPreferences
import app.screen.ActionDialog
import com.evrorio.searchEVO.screenContent.ScreenContentActivity
import com.evrorio.searchEVO.ScreenContent.ScreenContentMode as CaptureWay

/**
 * Starts getting the screen content for ScreenContentActivity (screenContent) in the way the
 * settings name. The OCR ways capture the screen here; the assistant and the accessibility service
 * are started through ActionDialog; with no way chosen (CLOSE, NONE) the live screen content
 * screen offers the ways.
 */
class SettingsSync(
    private val activity: ScreenContentActivity,
    private val prefs: SharedPreferences,
) {
    /**
     * fromSettings: use the way of the settings page ("screenContent_mode", ASSIST when unset);
     * otherwise the default kept by the chooser ("screenContent_mode_def", NONE when unset).
     * resetDefault: forget that default first. May be called off the main thread.
     */
    fun sync(resetDefault: Boolean, fromSettings: Boolean) {
        if (resetDefault) {
            prefs.edit().putString("screenContent_mode_def", "NONE").apply()
        }
        val mode = if (fromSettings) {
            ScreenContentMode.fromName(prefs.getString("screenContent_mode", "ASSIST") ?: "ASSIST")
        } else {
            ScreenContentMode.fromName(prefs.getString("screenContent_mode_def", "NONE") ?: "NONE")
        }
        activity.runOnUiThread {
            if (activity.finishing) return@runOnUiThread
            when (mode) {
                ScreenContentMode.BAIDU, ScreenContentMode.XF -> activity.startCapture(mode)
                ScreenContentMode.ASSIST, ScreenContentMode.ACCESSIBILITY ->
                    ActionDialog(activity, prefs).start(CaptureWay.valueOf(ScreenContentMode.nameOf(mode)), false)
                else -> ActionDialog(activity, prefs).start(CaptureWay.NONE, true)
            }
        }
    }
}
