/*
 * A Runnable that performs one UI update on whatever thread runs it. Kind 0 shows a short toast
 * for a string resource id, and kind 1 sets a ScreenContentLayout's selection counter to "0/"
 * followed by the count. Each constructor fixes kind together with the matching target type, so
 * the cast in run fits the target.
 */
package app.appmanager;

import android.content.Context;
import android.widget.Toast;

import com.evrorio.searchEVO.View.ScreenContentLayout;

public final class UiTask implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;
    @Override
    public final void run() {
        if (kind == 0) {
            Toast.makeText((Context) target, value, Toast.LENGTH_SHORT).show();
        } else {
            ((ScreenContentLayout) target).selectCountView.setText("0/" + value);
        }
    }
    public UiTask(Context context, int msgId) {
        this.kind = 0;
        this.target = context;
        this.value = msgId;
    }
    public UiTask(ScreenContentLayout view, int count) {
        this.kind = 1;
        this.target = view;
        this.value = count;
    }
}
