package listener;

import android.view.View;

import com.evrorio.searchEVO.MsgActivity.OpenSourceActivity;

import app.scan.CaptureActivity;

/**
 * One click listener for two screens; the constructor picks the kind: 0 toggles the scanner's
 * torch, 1 closes the open-source list.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(CaptureActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public ViewClickListener(OpenSourceActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ((CaptureActivity) target).toggleTorch();
                break;
            default:
                ((OpenSourceActivity) target).finish();
                break;
        }
    }
}
