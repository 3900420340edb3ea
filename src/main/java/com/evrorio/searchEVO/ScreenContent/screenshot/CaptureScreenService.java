/*
 * Captures one frame of the screen through a MediaProjection and passes it to the activity. onBind
 * and onStartCommand both feed their Intent to capture, which puts the service in the foreground,
 * gets the projection and mirrors the display into an ImageReader. The first frame reaches
 * onImageAvailable, is cropped, and the capture objects are released. deliver then waits for
 * screenshotCallback, hands the bitmap over and stops the service. All callbacks run on the main
 * looper, so the fields are read and written on one thread.
 */
package com.evrorio.searchEVO.ScreenContent.screenshot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;

import java.nio.ByteBuffer;

/**
 * Takes one screenshot with the MediaProjection the user allowed (extras "code" and "data" of the
 * start or bind Intent) and hands it to screenshotCallback, then stops. A host without a screen
 * (Robolectric) sends no frame; there deliver(Bitmap) is what hands a picture on.
 */
public class CaptureScreenService extends Service implements ImageReader.OnImageAvailableListener {
    /**
     * Set from outside by the activity's service connection; until then deliver keeps retrying.
     */
    public ScreenContentActivity.ScreenshotCallback screenshotCallback;

    public final LocalBinder binder = new LocalBinder();
    public MediaProjection projection;
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;
    /**
     * started keeps capture from running twice, destroyed stops pending deliver retries after
     * onDestroy, and width is the screen width each row is cropped to.
     */
    public boolean started;
    public boolean destroyed;
    public int width;

    public class LocalBinder extends Binder {
        public CaptureScreenService getService() {
            return CaptureScreenService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding and starting both try to capture; whichever Intent first carries "data" wins,
        // and the other call returns at once.
        capture(intent);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        capture(intent);
        return START_NOT_STICKY;
    }

    /** Only the first Intent that carries the permission result starts a capture. */
    public final void capture(Intent intent) {
        if (started || intent == null || !intent.hasExtra("data")) {
            return;
        }
        // Set before anything that can fail, so an Intent arriving later starts nothing even if
        // this one yields no projection.
        started = true;
        // Android 10 and later hand out a projection only to a foreground service of this type.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("screenCapture", "Screen capture", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "screenCapture");
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_menu_camera).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        projection = projectionManager.getMediaProjection(intent.getIntExtra("code", 0), intent.getParcelableExtra("data"));
        if (projection == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        Handler handler = new Handler(Looper.getMainLooper());
        // Two buffers let acquireLatestImage drop an older frame instead of holding on to it.
        imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(this, handler);
        // Newer Android releases refuse createVirtualDisplay unless a callback was registered
        // first; this one reacts to nothing.
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        // AUTO_MIRROR makes the virtual display show the default display's content, which is drawn
        // into the reader's surface.
        virtualDisplay = projection.createVirtualDisplay("screenCapture", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, handler);
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        // Null when no new frame is ready yet; a later callback brings it.
        if (image == null) {
            return;
        }
        // A row may be longer than the screen; the extra pixels are cut off.
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Example: width 1080, pixel stride 4 and row stride 4352 give rowWidth 1088, so padded is
        // 1088 wide and the crop keeps 1080.
        int rowWidth = plane.getRowStride() / plane.getPixelStride();
        Bitmap padded = Bitmap.createBitmap(rowWidth, image.getHeight(), Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(buffer);
        Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, Math.min(width, rowWidth), image.getHeight());
        image.close();
        // Releasing right after the first frame removes the listener, so no second screenshot is
        // delivered.
        release();
        deliver(bitmap);
    }

    /** Hands the picture on once the activity's connection has set the callback. */
    public final void deliver(final Bitmap bitmap) {
        if (destroyed) {
            return;
        }
        if (screenshotCallback == null) {
            // Retries every 50 ms on the main thread with the same bitmap, until the callback is
            // set or the service is destroyed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    deliver(bitmap);
                }
            }, 50);
            return;
        }
        screenshotCallback.onBitmapReady(bitmap);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Frees display, reader and projection in that order and nulls each, so a second call, as from
     * onDestroy after a frame, does nothing.
     */
    public final void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public void onDestroy() {
        // Set before release so that any queued deliver retry returns without calling the
        // callback.
        destroyed = true;
        release();
        super.onDestroy();
    }
}
