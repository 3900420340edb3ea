/*
 * Inflates activity_change_suggestion_order and keeps its root and its single list view. The
 * private constructor makes inflate the only entry point.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.R;

/**
 * View binding of layout activity_change_suggestion_order (settings.ChangeSuggestionOrderActivity),
 * in the shape of a generated binding class.
 */
public final class ActivityChangeSuggestionOrderBinding {
    private final RelativeLayout rootView;
    public final RecyclerView recyclerView;

    private ActivityChangeSuggestionOrderBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityChangeSuggestionOrderBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root element to be a RelativeLayout, or a
        // ClassCastException is thrown here; recyclerView is null if its id is missing.
        return new ActivityChangeSuggestionOrderBinding(
                (RelativeLayout) inflater.inflate(R.layout.activity_change_suggestion_order, null, false));
    }
}
