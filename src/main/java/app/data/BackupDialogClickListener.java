/*
 * Handles a dialog button for two different callers, and the constructor used fixes both the mode
 * and the type that target is cast to. Built from a BackupActivity, it finishes that activity.
 * Built from a SearchAddFlowHelper, it opens the system accessibility settings.
 */
package app.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evrorio.searchEVO.BackupActivity;
import com.evrorio.searchEVO.R;

import app.appmanager.UiUtils;

public final class BackupDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public BackupDialogClickListener(SearchAddFlowHelper searchAddFlowHelper) {
        this.mode = 1;
        this.target = searchAddFlowHelper;
    }
    public BackupDialogClickListener(BackupActivity backupActivity) {
        this.mode = 0;
        this.target = backupActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each branch casts target without a check, so the mode must always match the constructor
        // that set it.
        switch (mode){
            case 0:
                BackupActivity backupActivity = (BackupActivity) target;
                backupActivity.finish();
                break;
            default:
                SearchAddFlowHelper searchAddFlowHelper = (SearchAddFlowHelper) target;
                try {
                    final Intent intentSys = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // NEW_TASK with CLEAR_TASK starts the settings screen in a fresh task. If the
                    // launch throws, a toast reports it and the activity closes instead.
                    intentSys.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    searchAddFlowHelper.activity.startActivity(intentSys);
                } catch (Exception e2) {
                    UiUtils.showToast(searchAddFlowHelper.activity.getApplicationContext(), R.string.toast_jump_to_settings_fail);
                    searchAddFlowHelper.activity.finish();
                }
                break;
        }
    }
}
