/*
 * When the capture service connects, this sets its screenshot callback to a CaptureListener that
 * gets this connection and the ScreenContentMode fixed at construction; a disconnect changes
 * nothing.
 */
package com.evrorio.searchEVO.ScreenContent;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrorio.searchEVO.ScreenContent.screenshot.CaptureScreenService;

import app.camera.CaptureListener;

public class ScreenCaptureConnection implements ServiceConnection {
    public final ScreenContentActivity activity;
    public final ScreenContentMode mode;

    public ScreenCaptureConnection(ScreenContentActivity activity, ScreenContentMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        CaptureScreenService.LocalBinder binder = (CaptureScreenService.LocalBinder) service;
        CaptureScreenService captureService = binder.getService();
        // The assignment replaces any callback set by an earlier connection, so the most recently
        // connected one decides which listener and mode the service holds.
        captureService.screenshotCallback = new CaptureListener(this, this.mode);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
