/*
 * Wraps an already inflated add_show_state view and looks up its two checkboxes by id once, when
 * bind runs; callers then read the fields and getRoot.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evrorio.searchEVO.R;

/** View binding of layout add_show_state (included as showState in add_shortcut). */
public final class AddShowStateBinding {
    private final View rootView;
    public final AppCompatCheckBox showInQuickPin;
    public final AppCompatCheckBox showInResult;

    private AddShowStateBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null when the id is not under rootView, and bind does not check for
        // it.
        this.showInQuickPin = rootView.findViewById(R.id.showInQuickPin);
        this.showInResult = rootView.findViewById(R.id.showInResult);
    }

    public View getRoot() {
        return rootView;
    }

    public static AddShowStateBinding bind(View rootView) {
        return new AddShowStateBinding(rootView);
    }
}
