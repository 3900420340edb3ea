package com.evrorio.searchEVO.service

import android.content.Intent
import android.provider.Settings
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import config.AppPreferences
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.accessibility.MyAccessibilityService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import state.AppState
import util.AccessibilityChecker
import util.ToastUtil

/**
 * Coroutines launched here live in job, which is cancelled in onDestroy, so pending work from
 * onClick does not outlive the service.
 */
class GestureTileService : TileService(), CoroutineScope {

    lateinit var job: Job

    /**
     * job is assigned only in onCreate, so calling launch before onCreate would throw the lateinit
     * exception.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override fun onCreate() {
        super.onCreate()
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * The tile state is re-read from AppState each time the panel shows it.
     */
    override fun onStartListening() {
        super.onStartListening()
        qsTile.apply {
            state = if (AppState.isEnabled()) {
                Tile.STATE_ACTIVE
            } else {
                Tile.STATE_INACTIVE
            }
            updateTile()
        }
    }

    override fun onClick() {
        super.onClick()
        val tile = qsTile
        if (AppState.isEnabled()) {
            // ON → OFF
            AppState.stop()
            tile.state = Tile.STATE_INACTIVE
            AppPreferences.settings.edit().putBoolean("corner_enable", false).apply()
        } else {
            // OFF → ON
            try {
                // launch returns at once, so the tile is marked active and corner_enable is
                // written without waiting for this check, only when the same check passes below.
                launch {
                    if (AccessibilityChecker.isAccessibilityEnabled(applicationContext)) {
                        MyAccessibilityService.switchCornerByTile(applicationContext, false)
                    } else {
                        // Without the accessibility service, send the user to the system settings
                        try {
                            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                            // NEW_TASK is required to start an activity from the application
                            // context.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            applicationContext.startActivity(intent)
                        } catch (e: Exception) {
                            ToastUtil.show(applicationContext, R.string.toast_jump_to_settings_fail)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only an enabled service turns the corners on; otherwise the user is just sent to settings.
            if (AccessibilityChecker.isAccessibilityEnabled(applicationContext)) {
                tile.state = Tile.STATE_ACTIVE
                AppPreferences.settings.edit().putBoolean("corner_enable", true).apply()
            }
        }
        tile.updateTile()
    }
}
