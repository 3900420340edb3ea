package callback;

import android.os.Build;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import com.evrorio.searchEVO.MsgActivity.CrashShowActivity;
import com.evrorio.searchEVO.R;

import app.appmanager.UiUtils;

/**
 * Result of CrashShowActivity's storage permission request (kind 9): saves the shown crash text
 * to Documents. From Android Q the log goes through MediaStore, which needs no permission.
 */
public final class RequestResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final CrashShowActivity activity;

    public RequestResultCallback(int kind, CrashShowActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (Boolean.TRUE.equals(granted) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.saveCrashLog(((TextView) activity.findViewById(R.id.msg)).getText().toString());
            UiUtils.showToast(activity.getApplicationContext(), R.string.crash_log_saved);
        } else {
            UiUtils.showToast(activity.getApplicationContext(), R.string.crash_permission_denied);
        }
    }
}
