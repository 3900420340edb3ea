/*
 * Reacts to a broadcast by logging its action, then runs BootTask, given the context and 1, on a
 * new thread so the work stays off the thread onReceive runs on.
 */
package com.evrorio.searchEVO.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import core.BootTask;

public final class BootReceiver extends BroadcastReceiver {
    public static final int INITIAL_VALUE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("QuickViewManagerActivity", "onReceive:  searchEVO booted" + intent.getAction());

        new Thread(new BootTask(context, 1)).start();
    }
}
