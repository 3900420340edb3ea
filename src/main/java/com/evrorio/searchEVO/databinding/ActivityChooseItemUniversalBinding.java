/*
 * Inflates the universal chooser layout and looks up its toolbar and list once, so callers reach
 * them as fields. The root is inflated without a parent, so the caller must attach it, for example
 * through setContentView(getRoot()).
 */
package com.evrorio.searchEVO.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.R;

/** View binding of layout activity_choose_item_universal, in the shape of a generated binding class. */
public final class ActivityChooseItemUniversalBinding {
    private final View rootView;
    public final Toolbar appToolbar;
    public final RecyclerView recyclerView;

    private ActivityChooseItemUniversalBinding(View rootView) {
        this.rootView = rootView;
        // An id absent from the layout leaves its field null.
        this.appToolbar = rootView.findViewById(R.id.appToolbar);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityChooseItemUniversalBinding inflate(LayoutInflater inflater) {
        return new ActivityChooseItemUniversalBinding(
                inflater.inflate(R.layout.activity_choose_item_universal, null, false));
    }
}
