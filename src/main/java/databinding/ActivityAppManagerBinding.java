package databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.R;

/**
 * View binding of layout activity_app_manager, in the shape of a generated binding class. The app
 * manager looks its views up itself and hands them to the public constructor.
 */
public final class ActivityAppManagerBinding {
    private final RelativeLayout rootView;
    public final Toolbar appToolbar;
    public final ImageFilterView nameEditIv;
    public final RecyclerView recyclerView;

    public ActivityAppManagerBinding(RelativeLayout rootView, Toolbar appToolbar, ImageFilterView nameEditIv,
                                     RecyclerView recyclerView) {
        this.rootView = rootView;
        this.appToolbar = appToolbar;
        this.nameEditIv = nameEditIv;
        this.recyclerView = recyclerView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityAppManagerBinding inflate(LayoutInflater inflater) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.activity_app_manager, null, false);
        return new ActivityAppManagerBinding(root, root.findViewById(R.id.appToolbar),
                root.findViewById(R.id.nameEditIv), root.findViewById(R.id.recyclerView));
    }
}
