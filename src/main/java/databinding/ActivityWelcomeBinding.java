/*
 * Inflates activity_welcome and looks up two text views and a button once, at construction, into
 * final fields read after inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrorio.searchEVO.R;

/** View binding of layout activity_welcome, in the shape of a generated binding class. */
public final class ActivityWelcomeBinding {
    private final View rootView;
    public final TextView openPrivacy;
    public final TextView openUserArg;
    public final Button welcomeNext;

    /**
     * Each lookup runs only here. A missing id leaves its field null, and nothing re-reads the
     * views if the hierarchy changes later.
     */
    private ActivityWelcomeBinding(View rootView) {
        this.rootView = rootView;
        this.openPrivacy = rootView.findViewById(R.id.openPrivacy);
        this.openUserArg = rootView.findViewById(R.id.openUserArg);
        this.welcomeNext = rootView.findViewById(R.id.welcomeNext);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityWelcomeBinding inflate(LayoutInflater inflater) {
        return new ActivityWelcomeBinding(inflater.inflate(R.layout.activity_welcome, null, false));
    }
}
