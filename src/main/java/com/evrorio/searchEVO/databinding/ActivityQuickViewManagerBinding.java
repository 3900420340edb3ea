/*
 * Inflates the quick view manager layout and resolves its switches, text field, image buttons and
 * two lists into fields, once, at construction. inflate passes no parent, so the caller attaches
 * getRoot itself.
 */
package com.evrorio.searchEVO.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.R;

/** View binding of layout activity_quick_view_manager, in the shape of a generated binding class. */
public final class ActivityQuickViewManagerBinding {
    private final View rootView;
    public final SwitchCompat labelSw;
    public final TextView note3;
    public final ImageView quickViewManagerAdd;
    public final ImageView quickViewManagerDelete;
    public final RecyclerView quickViewItemRv;
    public final RecyclerView recyclerView;
    public final EditText rowEt;
    public final SwitchCompat showSw;

    private ActivityQuickViewManagerBinding(View rootView) {
        // findViewById searches the whole inflated tree; an id missing from the layout leaves its
        // field null.
        this.rootView = rootView;
        this.labelSw = rootView.findViewById(R.id.labelSw);
        // Some field names differ from their ids: note3 reads note_3, and recyclerView reads
        // recycler_view.
        this.note3 = rootView.findViewById(R.id.note_3);
        this.quickViewManagerAdd = rootView.findViewById(R.id.quickViewManagerAdd);
        this.quickViewManagerDelete = rootView.findViewById(R.id.quickViewManagerDelete);
        this.quickViewItemRv = rootView.findViewById(R.id.quickViewItemRv);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.rowEt = rootView.findViewById(R.id.rowEt);
        this.showSw = rootView.findViewById(R.id.showSw);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityQuickViewManagerBinding inflate(LayoutInflater inflater) {
        // The parent is null and attachToRoot is false, so the root's layout parameters are not
        // resolved against any container.
        return new ActivityQuickViewManagerBinding(inflater.inflate(R.layout.activity_quick_view_manager, null, false));
    }
}
