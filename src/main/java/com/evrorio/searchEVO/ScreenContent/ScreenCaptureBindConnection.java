/*
 * When the capture service connects, this sets the service's screenshot callback to an
 * OpenSourceListener built from this connection, which gives access to the owning
 * ScreenContentActivity; a disconnect changes nothing.
 */
package com.evrorio.searchEVO.ScreenContent;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrorio.searchEVO.ScreenContent.screenshot.CaptureScreenService;

import app.camera.OpenSourceListener;

public class ScreenCaptureBindConnection implements ServiceConnection {
    public final ScreenContentActivity activity;

    public ScreenCaptureBindConnection(ScreenContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast succeeds only for a binder from CaptureScreenService running in this process.
        CaptureScreenService.LocalBinder binder = (CaptureScreenService.LocalBinder) service;
        CaptureScreenService captureService = binder.getService();

        captureService.screenshotCallback = new OpenSourceListener(this);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
