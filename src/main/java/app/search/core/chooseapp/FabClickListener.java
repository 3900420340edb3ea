package app.search.core.chooseapp;

import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.ChooseAPP.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.UpdateAPPListActivity;

/**
 * The button of the old app chooser: rebuilds the app's index of installed apps
 * (UpdateAPPListActivity), as the button of the live chooser does.
 */
public final class FabClickListener implements View.OnClickListener {
    public final ChooseAPPActivity activity;

    public FabClickListener(ChooseAPPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, UpdateAPPListActivity.class));
    }
}
