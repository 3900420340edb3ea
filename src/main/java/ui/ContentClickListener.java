package ui;

import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.Settings.FloatBallActivity;
import com.evrorio.searchEVO.Settings.FloatBallChooseEventActivity;

/**
 * A tap on one gesture's card opens the event chooser for that gesture. The chooser stores the
 * choice itself, and the float-ball screen shows it again when it resumes.
 */
public final class ContentClickListener implements View.OnClickListener {
    public final FloatBallActivity activity;
    public final String action;

    public ContentClickListener(FloatBallActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FloatBallChooseEventActivity.class).putExtra("action", action));
    }
}
