package app.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.Image;
import android.util.DisplayMetrics;
import android.view.ScaleGestureDetector;

import androidx.camera.core.Camera;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.Result;

import java.nio.ByteBuffer;

/**
 * Runs a scan for its activity: camera frames are decoded by FrameAnalyzer, the first result goes
 * through resultData to the result handling on the main thread, and dispatchResult hands it back
 * to the caller as extra SCAN_RESULT. The camera itself is bound by TaskRunner once
 * providerFuture is done (CaptureActivity.startCamera).
 */
public class ScanController extends ScanListenerBase {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    public final FragmentActivity activity;
    public final Context context;
    public final LifecycleOwner lifecycleOwner;
    public final PreviewView previewView;

    public ResultListener resultListener;
    public MultiFormatDecoder frameDecoder;
    public ListenableFuture<ProcessCameraProvider> providerFuture;
    public Camera camera;
    public ScanOverlay scanOverlay;

    public final MutableLiveData<Result> resultData = new MutableLiveData<>();
    public volatile boolean analyzeEnabled = true;
    public boolean resultHandled = false;
    public int orientation;
    public long lastAutoZoomTime;

    /**
     * Pinch zoom on the preview.
     */
    public boolean enabled = false;

    // tap-to-focus state, kept by ZoomTouchListener
    public boolean isClick;
    public float downX;
    public float downY;
    public long downTime;

    public ScanController(FragmentActivity activity, PreviewView previewView) {
        this.activity = activity;
        this.lifecycleOwner = activity;
        this.context = activity;
        this.previewView = previewView;
        resultData.observe(lifecycleOwner, new FrameAnalyzer(this, 0));
        orientation = context.getResources().getConfiguration().orientation;
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (enabled && camera != null) {
                    ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
                    if (zoomState != null) {
                        camera.getCameraControl().setZoomRatio(Math.max(zoomState.getMinZoomRatio(),
                                Math.min(zoomState.getZoomRatio() * detector.getScaleFactor(), zoomState.getMaxZoomRatio())));
                    }
                }
                return true;
            }
        });
        previewView.setOnTouchListener(new ZoomTouchListener(this, scaleGestureDetector));
        scanOverlay = new ScanOverlay(context);
    }

    public boolean isTorchEnabled() {
        if (camera != null) {
            Integer state = camera.getCameraInfo().getTorchState().getValue();
            return state != null && state == TorchState.ON;
        }
        return false;
    }

    /**
     * A QR code that is small on screen (its finder points spread less than a quarter of the
     * screen) makes the camera zoom in instead of returning the result; the next frames are
     * decoded again. False once the zoom is at its maximum or the code is large enough.
     */
    public boolean handleAutoZoom(int distance, Result result) {
        if (camera != null) {
            ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (zoomState != null && zoomState.getZoomRatio() < zoomState.getMaxZoomRatio()
                    && distance * 4 < Math.min(metrics.widthPixels, metrics.heightPixels)) {
                lastAutoZoomTime = System.currentTimeMillis();
                camera.getCameraControl().setZoomRatio(Math.min(zoomState.getZoomRatio() * 1.2F, zoomState.getMaxZoomRatio()));
                resultHandled = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the result to the listener; unless it keeps it (returns true, and scanning goes on),
     * the activity finishes with RESULT_OK and the text in extra SCAN_RESULT.
     */
    public void dispatchResult(Result result) {
        if (resultListener != null && resultListener.onResult(result)) {
            resultHandled = false;
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, result.getText());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Device seam. On a phone the frames come from the camera through CameraX ImageAnalysis (bound
     * by TaskRunner with a FrameAnalyzer). Where there is no camera device (a JVM test), the
     * caller hands in the luminance (Y) plane of a frame here; it takes the same path: analyzer,
     * resultData, result handling, dispatchResult.
     */
    public void handFrame(byte[] luminance, int width, int height) {
        new FrameAnalyzer(this, 2).analyze(new StandInFrame(luminance, width, height));
    }

    /**
     * Plain stand-in for a camera frame: a YUV_420_888 image of which only the Y plane is given.
     * It has no sensor data (getImageInfo and getImage are null).
     */
    public static final class StandInFrame implements ImageProxy {
        private final byte[] luminance;
        private final int width;
        private final int height;
        private Rect cropRect;

        public StandInFrame(byte[] luminance, int width, int height) {
            this.luminance = luminance;
            this.width = width;
            this.height = height;
            this.cropRect = new Rect(0, 0, width, height);
        }

        @Override
        public void close() {
        }

        @Override
        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void setCropRect(Rect rect) {
            cropRect = rect != null ? rect : new Rect(0, 0, width, height);
        }

        @Override
        public int getFormat() {
            return android.graphics.ImageFormat.YUV_420_888;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[]{new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return width;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(luminance);
                }
            }};
        }

        @Override
        public ImageInfo getImageInfo() {
            return null;
        }

        @Override
        public Image getImage() {
            return null;
        }
    }
}
