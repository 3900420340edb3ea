/*
 * Full-screen QR scanner built on CaptureActivity. It supplies the layout, connects the flashlight
 * and photo buttons to QRCodeClickListener, and sets up a ScanController with a QR-only
 * MultiFormatDecoder before starting the camera. A photo picked in another activity comes back
 * through onActivityResult and is handed to DelayedInjectRunnable on the main thread.
 */
package com.evrorio.searchEVO;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.camera.view.PreviewView;

import com.google.zxing.Result;

import app.scan.CaptureActivity;
import app.scan.DecodeConfig;
import app.scan.DecodeHintManager;
import app.scan.MultiFormatDecoder;
import app.scan.ScanController;
import app.scan.ScanOverlay;

import app.camera.DelayedInjectRunnable;

import app.data.QRCodeClickListener;

/**
 * scan qrcode screen
 */
public class QRCodeActivity extends CaptureActivity {
    @Override
    public boolean onResult(Result result) {
        return false;
    }

    @Override
    public int getLayoutId() {
        // The fullscreen window flag is set as a side effect each time the layout id is requested.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        return R.layout.activity_scan;
    }

    @Override
    public void initViews() {
        previewView = (PreviewView) findViewById(R.id.previewView);
        flashlightView = findViewById(R.id.ivFlashlight);
        // The integer picks the action: 0 for the flashlight button, 1 for the photo button.
        flashlightView.setOnClickListener(new QRCodeClickListener(this, 0));
        findViewById(R.id.ivPhoto).setOnClickListener(new QRCodeClickListener(this, 1));
        // The analyzer is built before startCamera, so decoder and previewView are set when the
        // camera starts.
        initAnalyzer();
        startCamera();
    }


    /**
     * Sets up the scan controller to decode QR codes over the full area.
     */
    @Override
    public void initAnalyzer() {
        ScanController controller = new ScanController(this, previewView);
        // decoder and controller are the same object; the cast below only reads it back as a
        // ScanController.
        decoder = controller;
        controller.resultListener = this;
        DecodeConfig decodeConfig = new DecodeConfig();
        decodeConfig.hints = DecodeHintManager.QR_CODE_HINTS;
        decodeConfig.isFullAreaScan = true;
        decodeConfig.areaRectRatio = 0.8f;
        decodeConfig.areaRectVerticalOffset = 0;
        decodeConfig.areaRectHorizontalOffset = 0;
        ScanController scanController = (ScanController) decoder;
        ScanOverlay scanOverlay = scanController.scanOverlay;
        if (scanOverlay != null) {
            // The scan overlay is hidden when the controller has one.
            scanOverlay.visible = false;
        }
        scanController.enabled = true;
        scanController.frameDecoder = new MultiFormatDecoder(decodeConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 160 && resultCode == RESULT_OK) { // select photos
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting to the main looper runs the injection after onActivityResult returns instead
            // of inside it.
            handler.post(new DelayedInjectRunnable(this, data));
        }
    }
}
