package app.data;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.SearchAddActivity;

import androidx.appcompat.app.AlertDialog;

import a6.ValuePair;
import app.appmanager.AccessibilityUtils;
import o5.FloatWindowBuilder;
import r5.FloatWindowConfig;
import s5.ShowPattern;
import u5.PermissionChecker;
import u5.PermissionFragment;

/**
 * Reacts to the result of enabling the accessibility service from the add-search screen.
 */
public class SearchAddFlowHelper implements AccessibilityUtils.EnableCallback {
    public final SearchAddActivity activity;

    public SearchAddFlowHelper(SearchAddActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a float window tagged "collectClassName" on the end edge, vertically centred, with
     * offset (0, 200).
     */
    @Override
    public void onAlreadyEnabled() {
        SearchAddActivity searchAddActivity = activity;
        FloatWindowBuilder builder = new FloatWindowBuilder(searchAddActivity);
        builder.config.layoutId = R.layout.float_window;
        builder.config.onLayoutInflated = null;
        FloatWindowConfig patternConfig = builder.config;
        patternConfig.showPattern = ShowPattern.ALL_TIME;
        FloatWindowConfig config = builder.config;
        config.floatTag = "collectClassName";
        config.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ValuePair<Integer, Integer> offset = new ValuePair<>(0, 200);
        config.offset = offset;
        FloatWindowCallbacks callbacks = new FloatWindowCallbacks(searchAddActivity);
        FloatWindowConfig current = builder.config;
        current.callbacks = callbacks;
        // This check cannot fail here, since layoutId was set above.
        if (current.layoutId == null && current.layoutView == null) {
            builder.reportFailure("No layout exception. You need to set up the layout file.");
        } else if (current.showPattern == ShowPattern.CURRENT_ACTIVITY || PermissionChecker.hasPermission(builder.context)) {
            builder.createWindow();
        } else {
            Context context = builder.context;
            if (context instanceof Activity) {
                Activity hostActivity = (Activity) context;
                // Ask for the permission through a fragment; the builder gets the result
                PermissionFragment.onPermissionResult = builder;
                hostActivity.getFragmentManager().beginTransaction().add(new PermissionFragment(), hostActivity.getLocalClassName())
                        .commitAllowingStateLoss();
            } else {
                builder.reportFailure("Context exception. Request Permission need to pass in a activity context.");
            }
        }
    }

    /**
     * Offers a jump to accessibility settings; BackupDialogClickListener in mode 1 performs the
     * jump.
     */
    @Override
    public void onEnableFailed() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setMessage(R.string.toast_add_search_choose_className_accessible);
        alertdialog.setPositiveButton(R.string.alert_junp_to_settings, new BackupDialogClickListener(this));
        alertdialog.show();
    }


}
