/*
 * Turns touches on the preview into tap-to-focus and passes every event to a scale gesture
 * detector. A one-finger press records its position and time in the controller. Moves keep the tap
 * alive only within 20 pixels of the press. A release within 150 ms of a still-valid press starts
 * focus and metering at that point. Multi-finger events skip the tap logic entirely, and the
 * return value always comes from the gesture detector.
 */
package app.scan;

import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;

import app.util.CommonUtils;

import java.util.Objects;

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
        Objects.requireNonNull(cnt);
        int p = event.getPointerCount();
        boolean b = true;
        
        if (p == 1) {

            int ac = event.getAction();
            
            if (ac != MotionEvent.ACTION_DOWN) {

                if (ac != MotionEvent.ACTION_UP) {
                    if (ac == MotionEvent.ACTION_MOVE) {

                        // A move of 20 pixels or more cancels the tap
                        float dist = CommonUtils.distance(cnt.downX, cnt.downY, event.getX(), event.getY());
                        // Recomputed on each move, so sliding back inside 20 pixels makes the
                        // gesture a tap again.
                        cnt.isClick = !(dist < 20.0F) ? false : b;
                        
                    }
                } else if (cnt.isClick && cnt.downTime + 150L > System.currentTimeMillis()) {

                    // Example: a press at time t and a release at t+120 ms focuses; a release at
                    // t+200 ms is ignored.
                    float x = event.getX();
                    float y = event.getY();
                    
                    if (cnt.camera != null) {

                        Log.d("ZoomTouchListener", "startFocusAndMetering:" + x + "," + y);

                        MeteringPointFactory meteringPointFactory = cnt.previewView.getMeteringPointFactory();
                        Objects.requireNonNull(meteringPointFactory);

                        // The factory maps the view coordinates through the preview transform.
                        MeteringPoint focusPoint = meteringPointFactory.createPoint(x, y, 0.15F);

                        // The 0.15 size above is the metering area's width and height as a
                        // fraction of the frame; the default action meters focus, exposure and
                        // white balance.
                        FocusMeteringAction action = new FocusMeteringAction.Builder(focusPoint).build();

                        // An inactive camera fails the request; the tap is dropped.
                        cnt.camera.getCameraControl().startFocusAndMetering(action);
                    }
                }
            } else {
                
                cnt.isClick = true;
                cnt.downX = event.getX();
                cnt.downY = event.getY();
                cnt.downTime = System.currentTimeMillis();

            }
        }

        // The detector sees every event, one-finger or multi-finger, and its result decides
        // whether the event is consumed.
        return gestureDetector.onTouchEvent(event);
    }
}
