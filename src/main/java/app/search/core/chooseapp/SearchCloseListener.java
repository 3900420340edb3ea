package app.search.core.chooseapp;

import androidx.appcompat.widget.SearchView;

import com.evrorio.searchEVO.ChooseAPP.ChooseAPPActivity;

/**
 * Closing the search box of the old app chooser shows the whole list of the current mode again.
 */
public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final ChooseAPPActivity activity;

    public SearchCloseListener(ChooseAPPActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.adapter.setList(activity.isIconPack ? activity.iconPackPackages : activity.installedPackages);
        // false keeps SearchView's own close handling (clearing and collapsing the box).
        return false;
    }
}
