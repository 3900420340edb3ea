/*
 * Handles lifecycle callbacks for a floating window. Showing it broadcasts the COLLECT action with
 * isStart true and attaches a click listener to its icon. Dismissing it broadcasts the same action
 * with isStart false, and the other callbacks do nothing.
 */
package app.data;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.SearchAddActivity;

import listeners.ClickListener;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

public class FloatWindowCallbacks implements OnFloatCallbacks {
    public final SearchAddActivity activity;
    public FloatWindowCallbacks(SearchAddActivity activity){
        this.activity = activity;
    }
    @Override
    public void show(View floatWindow) {
        Intent intent = new Intent();
        intent.setAction("com.evrorio.searchEVO.accessibility.action.COLLECT");
        intent.putExtra("isStart",true);
        activity.getApplicationContext().sendBroadcast(intent);
        // ClickListener receives both this callback object and the window view, so the icon's
        // handler can reach the activity and the window.
        floatWindow.findViewById(R.id.floatWindowIcon).setOnClickListener(new ClickListener(this,floatWindow));
    }

    /**
     * Hiding, drag, move, touch and the creation result need no handling.
     */
    @Override
    public void hide(View view) {

    }

    @Override
    public void dragEnd(View view) {

    }

    @Override
    public void drag(View view, MotionEvent motionEvent) {

    }

    @Override
    public void touchEvent(View view, MotionEvent motionEvent) {

    }

    @Override
    public void dismiss() {
        // This broadcast pairs with the one sent from show: the same action, with isStart false
        // instead of true.
        Intent intent = new Intent();
        intent.setAction("com.evrorio.searchEVO.accessibility.action.COLLECT");
        intent.putExtra("isStart",false);
        activity.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void createdResult(boolean isCreated, String msg, View view) {

    }
}
