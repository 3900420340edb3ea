package androidx.lifecycle;

import android.content.SharedPreferences;

/** The app-wide default SharedPreferences, set in EvoApplication (project code in this package). */
public final class f0_2 {
    public static SharedPreferences k;

    private f0_2() {
    }
}
