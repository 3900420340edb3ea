package backup;

import android.Manifest;
import android.view.View;

import com.evrorio.searchEVO.MsgActivity.CrashShowActivity;

/**
 * The backup button of CrashShowActivity (kind 3): asks for storage write access through the
 * activity's resultLauncher, whose callback saves the crash log.
 */
public final class BackupClickListener implements View.OnClickListener {
    public final int kind;
    public final CrashShowActivity activity;

    public BackupClickListener(int kind, CrashShowActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resultLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
