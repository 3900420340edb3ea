package androidx.fragment.app;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.R;

/**
 * View binding of layout activity_change_suggestion_order (settings.ChangeSuggestionOrderActivity),
 * in the shape of a generated binding class. Project code that the shrinker placed in this library
 * package under a short name: h = inflate, a = root, c = the list.
 */
public final class e0 {
    public final RelativeLayout a;
    public final RecyclerView c;

    private e0(RelativeLayout root) {
        this.a = root;
        this.c = root.findViewById(R.id.recyclerView);
    }

    public static e0 h(LayoutInflater inflater) {
        return new e0((RelativeLayout) inflater.inflate(R.layout.activity_change_suggestion_order, null, false));
    }
}
