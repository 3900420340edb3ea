package androidx.lifecycle

import android.content.SharedPreferences

/**
 * Project code in a library package: the app-wide default SharedPreferences (f0_2.k, set in
 * EvoApplication) as a top-level property, read as `settings`.
 */
val settings: SharedPreferences
    get() = f0_2.k
