/*
 * Turns taps on the about screen into navigation, with the target chosen by the kind fixed at
 * construction. Kinds 0 and 1 open fixed web pages in a new task, 3 and 4 open the privacy policy
 * and user agreement pages, and 2 opens OpenSourceActivity inside the app. Any other value opens
 * DonationActivity. Each branch fails with NullPointerException before launching if the stored
 * activity is null.
 */
package app.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.MsgActivity.AboutActivity;
import com.evrorio.searchEVO.MsgActivity.DonationActivity;
import com.evrorio.searchEVO.MsgActivity.OpenSourceActivity;

import java.net.URISyntaxException;
import java.util.Objects;

public final class AboutLinkListener implements View.OnClickListener{
    public final int kind;
    public final AboutActivity activity;
    public AboutLinkListener(AboutActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0 -> {
                Activity act = this.activity;
                int defaultCode = AboutActivity.defaultCode;
                Objects.requireNonNull(act);
                try {
                    // parseUri turns the literal into a view intent; if the literal cannot be
                    // parsed, the stack trace is printed and the click does nothing.
                    Intent i = Intent.parseUri("https://store.example/apk/100000",
                            Intent.URI_ALLOW_UNSAFE);
                    // setFlags replaces every flag on the parsed intent with
                    // FLAG_ACTIVITY_NEW_TASK alone, so the page opens in its own task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(i);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            case 1 -> {
                Activity act = this.activity;
                int defaultCode = AboutActivity.defaultCode;
                Objects.requireNonNull(act);
                try {
                    Intent i = Intent.parseUri("http://store.example/u/100001",
                            Intent.URI_ALLOW_UNSAFE);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(i);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            case 2 -> {
                Activity act = this.activity;
                int defaultCode = AboutActivity.defaultCode;
                Objects.requireNonNull(act);
                // This explicit intent is built on the application context but started through the
                // activity itself.
                act.startActivity(new Intent(act.getApplicationContext(), OpenSourceActivity.class));
            }
            case 3 -> {
                Activity act = this.activity;
                int defaultCode = AboutActivity.defaultCode;
                Objects.requireNonNull(act);
                try {
                    // Unlike kinds 0 and 1, this intent is started with whatever flags parseUri
                    // gave it.
                    act.startActivity(
                            Intent.parseUri("https://privacy.example/",
                                    Intent.URI_ALLOW_UNSAFE));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            case 4 -> {
                Activity act = this.activity;
                int defaultCode = AboutActivity.defaultCode;
                Objects.requireNonNull(act);
                try {
                    act.startActivity(
                            Intent.parseUri("https://user-agreement.example/",
                                    Intent.URI_ALLOW_UNSAFE));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            // Catches every kind outside 0–4, including negatives, so both 5 and -1 lead to
            // DonationActivity.
            default -> {
                Activity act = this.activity;
                int defaultCode = AboutActivity.defaultCode;
                Objects.requireNonNull(act);
                act.startActivity(new Intent(act.getApplicationContext(), DonationActivity.class));
            }
        }
    }
}
