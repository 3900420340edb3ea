/*
 * Finishes the BackupActivity whenever its dialog is dismissed, whether by a button, the back key
 * or a tap outside.
 */
package app.data;

import android.content.DialogInterface;

import com.evrorio.searchEVO.BackupActivity;

public final class BackupDismissListener implements DialogInterface.OnDismissListener {
    public final BackupActivity activity;
    public BackupDismissListener(BackupActivity backupActivity) {
        this.activity = backupActivity;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        BackupActivity backupActivity = activity;
        backupActivity.finish();
    }
}
