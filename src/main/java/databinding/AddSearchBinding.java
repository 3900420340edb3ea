/*
 * Holds the root and twenty views of the add_search form. inflate casts the root to ScrollView,
 * resolves each id under it and passes the results to the public constructor in declaration order.
 * A caller that builds its own instance must pass the views in that same order. The fields are
 * final, so the set of views is fixed for the life of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.evrorio.searchEVO.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of layout add_search, in the shape of a generated binding class. The Kotlin
 * add.SearchAddActivity looks the views up itself and calls the constructor.
 */
public final class AddSearchBinding {
    /**
     * getRoot returns this ScrollView, and every field below sits under it in add_search.
     */
    private final ScrollView rootView;
    public final FloatingActionButton addBT;
    public final CardView cardView7;
    public final ImageFilterView chooseApp;
    public final AppCompatButton chooseIconApp;
    public final AppCompatEditText classNameET;
    public final ImageFilterView collectClassNameIV;
    public final AppCompatButton delete;
    public final AppCompatEditText externUrlET;
    public final AppCompatButton genIcon;
    public final ImageFilterView logoIV;
    public final AppCompatEditText nameET;
    public final AppCompatButton output;
    public final AppCompatTextView pkgNameET;
    public final SwitchCompat showInQuickViewSw;
    public final AppCompatEditText tagET;
    public final SwitchCompat translationSW;
    public final AppCompatEditText urlET;
    public final AppCompatButton useDefIcon;
    public final AppCompatButton usePicIcon;
    public final AppCompatButton website;

    /**
     * Seven AppCompatButton, five AppCompatEditText and three ImageFilterView parameters share
     * types, so swapped arguments still compile but bind a field to the wrong view. The arguments
     * are stored as given, with no null check.
     */
    public AddSearchBinding(ScrollView rootView, FloatingActionButton addBT, CardView cardView7,
                            ImageFilterView chooseApp, AppCompatButton chooseIconApp,
                            AppCompatEditText classNameET, ImageFilterView collectClassNameIV,
                            AppCompatButton delete, AppCompatEditText externUrlET,
                            AppCompatButton genIcon, ImageFilterView logoIV, AppCompatEditText nameET,
                            AppCompatButton output, AppCompatTextView pkgNameET,
                            SwitchCompat showInQuickViewSw, AppCompatEditText tagET,
                            SwitchCompat translationSW, AppCompatEditText urlET,
                            AppCompatButton useDefIcon, AppCompatButton usePicIcon,
                            AppCompatButton website) {
        this.rootView = rootView;
        this.addBT = addBT;
        this.cardView7 = cardView7;
        this.chooseApp = chooseApp;
        this.chooseIconApp = chooseIconApp;
        this.classNameET = classNameET;
        this.collectClassNameIV = collectClassNameIV;
        this.delete = delete;
        this.externUrlET = externUrlET;
        this.genIcon = genIcon;
        this.logoIV = logoIV;
        this.nameET = nameET;
        this.output = output;
        this.pkgNameET = pkgNameET;
        this.showInQuickViewSw = showInQuickViewSw;
        this.tagET = tagET;
        this.translationSW = translationSW;
        this.urlET = urlET;
        this.useDefIcon = useDefIcon;
        this.usePicIcon = usePicIcon;
        this.website = website;
    }

    /**
     * Returns the same ScrollView on every call; nothing is inflated again.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * A null parent with attachToRoot false returns the unattached root itself, which lets it be
     * cast directly; the cast throws ClassCastException if the root of add_search is not a
     * ScrollView.
     */
    public static AddSearchBinding inflate(LayoutInflater inflater) {
        ScrollView root = (ScrollView) inflater.inflate(R.layout.add_search, null, false);
        // Each lookup lines up one to one with a constructor parameter. An id missing from
        // add_search yields a null field rather than an error here, so the failure shows only when
        // that field is first used.
        return new AddSearchBinding(root, root.findViewById(R.id.addBT), root.findViewById(R.id.cardView7),
                root.findViewById(R.id.chooseApp), root.findViewById(R.id.chooseIconApp),
                root.findViewById(R.id.classNameET), root.findViewById(R.id.collectClassNameIV),
                root.findViewById(R.id.delete), root.findViewById(R.id.externUrlET),
                root.findViewById(R.id.genIcon), root.findViewById(R.id.logoIV), root.findViewById(R.id.nameET),
                root.findViewById(R.id.output), root.findViewById(R.id.pkgNameET),
                root.findViewById(R.id.showInQuickViewSw), root.findViewById(R.id.tagET),
                root.findViewById(R.id.translationSW), root.findViewById(R.id.urlET),
                root.findViewById(R.id.useDefIcon), root.findViewById(R.id.usePicIcon),
                root.findViewById(R.id.website));
    }
}
