/*
 * Handles taps on the welcome screen by kind: 0 opens the privacy policy page and 1 opens the user
 * agreement page. Any other value reports acceptance back to the caller and closes the screen.
 * Each branch first fails with NullPointerException if the stored activity is null.
 */
package app.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.MsgActivity.WelcomeActivity;

import java.net.URISyntaxException;
import java.util.Objects;

public final class WelcomeClickListener implements View.OnClickListener{
    public final int kind;
    public final WelcomeActivity activity;
    public WelcomeClickListener(WelcomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View V) {
        switch(this.kind) {
            case 0 -> {
                Activity act = activity;
                int defaultCode = WelcomeActivity.defaultCode;
                Objects.requireNonNull(act);
                try {
                    // parseUri builds a view intent from the literal; if the literal cannot be
                    // parsed, the stack trace is printed and nothing opens.
                    act.startActivity(
                            Intent.parseUri("https://privacy.example/",
                                    Intent.URI_ALLOW_UNSAFE));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            case 1 -> {
                Activity act = activity;
                int defaultCode = WelcomeActivity.defaultCode;
                Objects.requireNonNull(act);
                try {
                    act.startActivity(
                            Intent.parseUri("https://user-agreement.example/",
                                    Intent.URI_ALLOW_UNSAFE));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            default -> {
                Activity act = activity;
                int defaultCode = WelcomeActivity.defaultCode;
                Objects.requireNonNull(act);
                // An activity that started WelcomeActivity for a result receives RESULT_OK with a
                // true "next" extra. setResult must come before finish for this result to be
                // delivered.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("next", true);
                act.setResult(Activity.RESULT_OK, resultIntent);
                act.finish();
            }
        }
    }
}
