/*
 * Checks that the application Robolectric starts is EvoApplication, and that its start-up stored
 * itself in AppContextHolder, put the default shared preferences into AppPreferences and installed
 * a CrashHandler as the default uncaught-exception handler.
 */
package com.evrorio.searchEVO;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import config.AppPreferences;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContextHolder;
import crash.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class EvoApplicationTest {
    @Test
    public void startSetsContextPreferencesAndCrashHandler() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EvoApplication);
        assertSame(app, AppContextHolder.context);
        // assertSame needs the very instance PreferenceManager returns, not just equal settings.
        assertSame(PreferenceManager.getDefaultSharedPreferences(app), AppPreferences.settings);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
