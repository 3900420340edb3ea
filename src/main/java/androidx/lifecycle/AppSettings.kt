package androidx.lifecycle

import android.content.SharedPreferences
import config.AppPreferences

/**
 * Project code in a library package: the app-wide default SharedPreferences (AppPreferences.settings,
 * set in EvoApplication) as a top-level property, read as `settings`.
 */
val settings: SharedPreferences
    get() = AppPreferences.settings
