package tasks;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evrorio.searchEVO.MainActivity;
import com.evrorio.searchEVO.ThawManager;

import java.util.HashMap;

import app.appmanager.AppUtils;
import app.appmanager.ItemKey;
import app.db.AppEntry;
import app.model.OpenSource;

/**
 * Callbacks of the result list. Kind 0 is the child-click listener: the clicked view's id picks the
 * OpenSource through the map. Kind 1 runs after a frozen app was thawed: it opens the app and
 * closes the search screen.
 */
public final class AdapterClickCallback implements OnItemChildClickListener, ThawManager.ThawDoneListener {
    public final int kind;
    public final MainActivity activity;
    public final Object extra;

    public AdapterClickCallback(MainActivity activity, HashMap<Integer, OpenSource> viewSources) {
        this.kind = 0;
        this.activity = activity;
        this.extra = viewSources;
    }

    public AdapterClickCallback(MainActivity activity, AppEntry app) {
        this.kind = 1;
        this.activity = activity;
        this.extra = app;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        HashMap<Integer, OpenSource> viewSources = (HashMap<Integer, OpenSource>) extra;
        activity.onItemAction(position, (ItemKey) adapter.getData().get(position), viewSources.get(view.getId()), true);
    }

    @Override
    public void onComplete() {
        AppEntry app = (AppEntry) extra;
        AppUtils.openApp(activity.getApplicationContext(), app.getPkgName());
        activity.finish();
    }
}
