package app.scan;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.camera.CameraControlImpl;
import app.camera.FocusMeteringController;
import app.camera.LinkClickRunnable;

import app.util.CommonUtils;

import camerax.CameraControls;
import camerax.FocusAction;
import camerax.FocusPoint;
import camerax.FocusPointFactory;

import concurrent.CallbackFutures;

import futures.FutureUtils;

import listenable.ListenableResult;

import logs.ScanLog;

import preview.PreviewPointFactory;

import java.util.Objects;

/**
 * Turns a quick single-finger tap into a focus-and-metering request and passes every event to the
 * scale detector.
 */
public final class ZoomTouchListener implements View.OnTouchListener {

    public final ScanController controller;
    public final ScaleGestureDetector gestureDetector;

    public ZoomTouchListener(ScanController controller, ScaleGestureDetector scaleGestureDetector) {
        this.controller = controller;
        this.gestureDetector = scaleGestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        ScanController cnt = this.controller;
        ScaleGestureDetector gesGections = this.gestureDetector;
        Objects.requireNonNull(cnt);
        int p = event.getPointerCount();
        boolean b = true;
        
        // Tap tracking runs only for single-pointer events; multi-touch goes straight to the scale
        // detector.
        if (p == 1) {

            // Code 0 starts a tap, code 2 may cancel it, code 1 ends it.
            int ac = event.getAction();
            
            if (ac != 0) {

                if (ac != 1) {
                    if (ac == 2) {

                        // A move of 20 pixels or more cancels the tap
                        float dist = CommonUtils.distance(cnt.downX, cnt.downY, event.getX(), event.getY());
                        cnt.isClick = !(dist < 20.0F) ? false : b;
                        
                    }
                } else if (cnt.isClick && cnt.downTime + 150L > System.currentTimeMillis()) {

                    // Reached only for an uncancelled tap released within 150 ms: down at 1000 and
                    // up at 1149 focuses, up at 1150 does not.
                    float x = event.getX();
                    float y = event.getY();
                    
                    if (cnt.camera != null) {

                        ScanLog.debug("startFocusAndMetering:" + x + "," + y);

                        FocusPointFactory meteringPointFactory = cnt.previewView.getMeteringPointFactory();
                        Objects.requireNonNull(meteringPointFactory);

                        PreviewPointFactory factory = (PreviewPointFactory) meteringPointFactory;

                        float[] points = new float[]{x, y};
                        PointF mapped;
                        
                        // Map the view coordinates through the preview transform
                        label94: {
                            
                            synchronized (factory) {

                                Matrix matrix = factory.transform;
                                // Without a transform the tap maps to INVALID_POINT and the PointF
                                // below is skipped.
                                if (matrix == null) {

                                    mapped = PreviewPointFactory.INVALID_POINT;
                                    
                                    break label94;
                                }

                                matrix.mapPoints(points);
                                
                            }

                            mapped = new PointF(points[0], points[1]);
                            
                        }
                        
                        FocusPoint focusPoint = new FocusPoint(mapped.x, mapped.y, 0.15F, meteringPointFactory.aspectRatio);

                        CameraControls cameraControl = cnt.camera.control();

                        FocusAction.Builder builder = new FocusAction.Builder(focusPoint);
                        FocusAction action = new FocusAction(builder);

                        CameraControlImpl control = (CameraControlImpl) cameraControl;

                        // An inactive camera gets no focus request; the tap is dropped.
                        if (!control.isActive()) {

                            new CameraControls.InactiveException("Camera is not active.");

                        }
                        else {

                            FocusMeteringController meteringController = control.focusMeteringControl;

                            Rational rational = control.previewAspectRatio;
                            
                            Objects.requireNonNull(meteringController);

                            // The request carries the preview aspect ratio read from the control.
                            LinkClickRunnable link = new LinkClickRunnable(meteringController, action, rational);
                            ListenableResult future = CallbackFutures.from(link);
                            
                            FutureUtils.nonCancelling(future);

                        }
                    }
                }
            } else {
                
                cnt.isClick = true;
                cnt.downX = event.getX();
                cnt.downY = event.getY();
                cnt.downTime = System.currentTimeMillis();

            }
        }

        // The detector's result is returned for every event, tap or not.
        return gesGections.onTouchEvent(event);
    }
}
