package support;

import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.UpdateAPPListActivity;

/**
 * Button of ChooseAPPActivity: rebuilds the index of installed apps the chooser lists
 * (UpdateAPPListActivity).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final ChooseAPPActivity activity;

    public ViewClickListener(ChooseAPPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, UpdateAPPListActivity.class));
    }
}
