package app.data;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.SearchAddActivity;

import listeners.ClickListener;
import t5.FloatWindowListener;

/**
 * Broadcasts the COLLECT action with isStart true when the float window appears and false when it
 * is dismissed.
 */
public class FloatWindowCallbacks implements FloatWindowListener {
    public final SearchAddActivity activity;
    public FloatWindowCallbacks(SearchAddActivity activity){
        this.activity = activity;
    }
    @Override
    public void onShow(View floatWindow) {
        Intent intent = new Intent();
        intent.setAction("com.evrorio.searchEVO.accessibility.action.COLLECT");
        intent.putExtra("isStart",true);
        activity.getApplicationContext().sendBroadcast(intent);
        // The icon's click handling receives both this listener and the window view.
        floatWindow.findViewById(R.id.floatWindowIcon).setOnClickListener(new ClickListener(this,floatWindow));
    }

    /**
     * Drag, move, touch and state changes need no handling.
     */
    @Override
    public void onDragStart(View view) {

    }

    @Override
    public void onDragEnd(View view) {

    }

    @Override
    public void onMove(View view, MotionEvent motionEvent) {

    }

    @Override
    public void onTouch(View view, MotionEvent motionEvent) {

    }

    @Override
    public void dismiss() {
        Intent intent = new Intent();
        intent.setAction("com.evrorio.searchEVO.accessibility.action.COLLECT");
        intent.putExtra("isStart",false);
        activity.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onStateChanged(boolean b, String s, View view) {

    }
}
