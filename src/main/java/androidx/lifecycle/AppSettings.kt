package androidx.lifecycle

import android.content.SharedPreferences

/**
 * The app-wide default SharedPreferences (f0_2.k, set in EvoApplication) under the name the Kotlin
 * screens read it by (project code in this library package).
 */
val settings: SharedPreferences
    get() = f0_2.k
