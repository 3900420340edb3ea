/*
 * Sets up process-wide state once at application start: dynamic colors, the default crash handler,
 * and static holders for the application context and the default shared preferences that other
 * code reads.
 */
package com.evrorio.searchEVO;

import config.AppFlags;

import android.app.Application;

import config.AppPreferences;
import androidx.preference.PreferenceManager;

import com.google.android.material.color.DynamicColors;

import crash.CrashHandler;

import app.AppContextHolder;

public final class EvoApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        //注册Activity生命周期回调
        DynamicColors.applyToActivitiesIfAvailable(this);

        //安装异常捕捉器
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        //application 单例仓库
        AppContextHolder.context = this;

        AppPreferences.settings = PreferenceManager.getDefaultSharedPreferences(this);

        AppFlags.mode = 1;
    }

}
