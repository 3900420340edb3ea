package icon;

import android.view.View;

import com.evrorio.searchEVO.Settings.FloatBallActivity;

import app.appmanager.FileUtil;
import floatball.FloatBallSettings;

/**
 * A long press on the float ball's icon drops the picked logo (its file too) and goes back to the
 * app's own icon.
 */
public final class FloatBallIconLongClickListener implements View.OnLongClickListener {
    public final FloatBallActivity activity;

    public FloatBallIconLongClickListener(FloatBallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String path = activity.prefs.getString(FloatBallSettings.KEY_LOGO_PATH, null);
        if (path == null) return false;
        FileUtil.delete(path);
        activity.prefs.edit().remove(FloatBallSettings.KEY_LOGO_PATH).apply();
        activity.ballController.logoLoader.path = null;
        activity.ballController.showIcon();
        FloatBallSettings.refresh(activity.prefs, activity.getApplicationContext());
        return true;
    }
}
