/*
 * Serves the two buttons of the QR scan screen: kind 0 toggles the torch, and any other kind opens
 * a picker for an image to scan.
 */
package app.data;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evrorio.searchEVO.QRCodeActivity;

import java.util.Objects;

import app.scan.CaptureActivity;

public final class QRCodeClickListener implements View.OnClickListener {
    public final int kind;
    public final QRCodeActivity activity;

    public QRCodeClickListener(QRCodeActivity qRCodeActivity, int i) {
        this.kind = i;
        this.activity = qRCodeActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            CaptureActivity captureActivity = this.activity;
            captureActivity.toggleTorch();
        } else {
            // pick an image to scan a code from
            FragmentActivity hostActivity = this.activity;
            Objects.requireNonNull(hostActivity);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // The picker result comes back under request code 160, and only images are offered
            // through the GET_CONTENT action.
            hostActivity.startActivityForResult(intent, 160);
        }
    }
}
