/*
 * Inflates the add_shortcut layout and looks up each of its child views by id once, storing them
 * in final fields. The constructor is private, so inflate is the only way to get an instance.
 * Callers reach the views through the public fields and the root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.evrorio.searchEVO.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of the Kotlin add.ShortcutAddActivity, in the shape of a generated binding class.
 * It inflates add_shortcut: activity_add_shortcut is the layout of the live Java ShortcutAddActivity.
 */
public final class ActivityAddShortcutBinding {
    /**
     * The inflated root; every field below is looked up beneath it.
     */
    private final View rootView;
    public final FloatingActionButton addBT;
    public final AppCompatButton chooseIconApp;
    public final AppCompatButton delete;
    public final AppCompatButton genIcon;
    public final ImageFilterView logoIV;
    public final AppCompatEditText nameET;
    public final AppCompatButton output;
    public final AppCompatTextView pkgNameET;
    /**
     * A nested binding built from the view under the showState id, not a plain view reference.
     */
    public final AddShowStateBinding showState;
    public final AppCompatEditText urlET;
    public final AppCompatButton useDefIcon;
    public final AppCompatButton usePicIcon;

    private ActivityAddShortcutBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null for an id absent from add_shortcut, so a renamed or removed id
        // shows up later as a null field, not as an error here.
        this.addBT = rootView.findViewById(R.id.addBT);
        this.chooseIconApp = rootView.findViewById(R.id.chooseIconApp);
        this.delete = rootView.findViewById(R.id.delete);
        this.genIcon = rootView.findViewById(R.id.genIcon);
        this.logoIV = rootView.findViewById(R.id.logoIV);
        this.nameET = rootView.findViewById(R.id.nameET);
        this.output = rootView.findViewById(R.id.output);
        this.pkgNameET = rootView.findViewById(R.id.pkgNameET);
        this.showState = AddShowStateBinding.bind(rootView.findViewById(R.id.showState));
        this.urlET = rootView.findViewById(R.id.urlET);
        this.useDefIcon = rootView.findViewById(R.id.useDefIcon);
        this.usePicIcon = rootView.findViewById(R.id.usePicIcon);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityAddShortcutBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root comes back unattached and its own
        // layout_ attributes are dropped, since no parent generates its layout params.
        return new ActivityAddShortcutBinding(inflater.inflate(R.layout.add_shortcut, null, false));
    }
}
