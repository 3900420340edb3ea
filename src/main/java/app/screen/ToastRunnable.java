/*
 * Shows one of two toasts for OcrResponseCallback on whatever thread it is posted to: action 0
 * reports a failed request, and any other value reports that no content was found.
 */
package app.screen;

import com.evrorio.searchEVO.R;

import app.appmanager.UiUtils;

public final class ToastRunnable implements Runnable {
    public final OcrResponseCallback owner;
    public final int action;

    public ToastRunnable(OcrResponseCallback owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                UiUtils.showToast(owner.activity.getApplicationContext(), R.string.activity_screenCapture_request_fail);
                break;
            default:
                UiUtils.showToast(owner.activity.getApplicationContext(), R.string.activity_screenCapture_not_content);
        }
    }
}
