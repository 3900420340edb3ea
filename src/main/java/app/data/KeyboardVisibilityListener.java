package app.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evrorio.searchEVO.MainActivity;

import java.util.Objects;

import app.appmanager.ConfigState;
import app.util.CommonUtils;

public final class KeyboardVisibilityListener
implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final View rootView;

    public KeyboardVisibilityListener(MainActivity activity, View view) {
        this.activity = activity;
        this.rootView = view;
    }

    @Override
    public final void onGlobalLayout() {
        Activity activity = this.activity;
        View view = this.rootView;
        Objects.requireNonNull(activity);
        // Screen height is measured once and cached, with 0 meaning not measured yet. Example:
        // screen 2000 px, root 1200 px gives 800 > 400, so keyboardShown becomes true.
        if (ConfigState.screenHeight == 0) {
            ConfigState.screenHeight = (short) CommonUtils.getScreenHeight(activity.getApplicationContext());
        }
        // the keyboard counts as shown when it covers more than a fifth of the screen
        ConfigState.keyboardShown = ConfigState.screenHeight - view.getHeight() > ConfigState.screenHeight / 5;
    }
}
