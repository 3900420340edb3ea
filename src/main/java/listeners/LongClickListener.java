/*
 * Handles long clicks in one of two ways chosen by kind. Kind 1 parses a URI string into an intent
 * and starts it from the screen-content activity. Kind 2 passes a package to the LinearAPP's
 * disabled checker with a ThawCallback. Both branches report the event as consumed.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.View.LinearAPP;
import com.evrorio.searchEVO.View.ThawCallback;

import app.appmanager.UiUtils;

import java.net.URISyntaxException;
import java.util.Objects;

public final class LongClickListener implements View.OnLongClickListener {
    // Selects which of the long-click behaviours below this listener performs.
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 1:
                {
                    ScreenContentActivity activity = (ScreenContentActivity) this.target;
                    String uri = (String) this.extra;
                    Objects.requireNonNull(activity);
                    try {
                        // A malformed URI throws URISyntaxException, and a missing target activity
                        // throws ActivityNotFoundException. Both are caught below, so the activity
                        // finishes only after a successful start.
                        Intent intent = Intent.parseUri(uri, 4);
                        intent.setFlags(268468224);
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (ActivityNotFoundException | URISyntaxException e) {
                        // On failure a toast is shown and the activity stays open.
                        UiUtils.showToast(activity.getApplicationContext(), R.string.activity_screenContent_url_open_fail);
                        e.printStackTrace();
                    }
                    // Returns true even when opening failed, so the long click is still consumed.
                    return true;
                }
            default:
                {
                    // Kind 2 reaches this default branch.
                    LinearAPP linearApp = (LinearAPP) this.target;
                    String packageName = (String) this.extra;
                    // Toggles the frozen state; ThawCallback then refreshes the app rows.
                    linearApp.disabledChecker.thawThenRun(packageName, new ThawCallback(linearApp, packageName));
                    return true;
                }
        }
    }

    public LongClickListener(ScreenContentActivity activity, String uri) {
        this.kind = 1;
        this.target = activity;
        this.extra = uri;
    }

    public LongClickListener(LinearAPP linearApp, String packageName) {
        this.kind = 2;
        this.target = linearApp;
        this.extra = packageName;
    }
}
