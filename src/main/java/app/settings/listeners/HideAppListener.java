/*
 * Toggles whether a tapped app is hidden, keeping the row's flag and the stored hide_APP_list set
 * in step. Closing the search reloads the app list.
 */
package app.settings.listeners;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.evrorio.searchEVO.Settings.HideAPPActivity;

import java.util.HashSet;
import java.util.Set;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public final class HideAppListener implements OnItemClickListener, SearchView.OnCloseListener {
    public final HideAPPActivity activity;

    public HideAppListener(HideAPPActivity activity, int unusedMode) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.reloadAppList();
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        HideAPPActivity this_ = activity;
        final HideAPPActivity.AppEntry bean = this_.adapter.getData().get(position);
        // The stored set is copied because the set that getStringSet returns must not be modified.
        // A missing entry starts as an empty set.
        final Set<String> hideSet = new HashSet<>(this_.prefs.getStringSet("hide_APP_list", new HashSet<>()));
        if (bean.hidden) {
            hideSet.remove(bean.packageName);
        } else {
            hideSet.add(bean.packageName);
        }
        // The flag is flipped after the set change, which read the old flag, and setData then
        // redraws just that row.
        bean.hidden = !bean.hidden;
        this_.adapter.setData(position, bean);
        this_.prefs.edit().putStringSet("hide_APP_list", hideSet).apply();
    }
}
