/*
 * Serves the app picker's list and its search box. Closing the search restores the full package
 * list. Tapping a row's child view either opens the shortcut screen for that package, or hands the
 * package name back to the caller and finishes.
 */
package app.settings.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.ShortcutActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public final class ChooseAppListener implements OnItemChildClickListener, SearchView.OnCloseListener {
    public final ChooseAPPActivity activity;

    public ChooseAppListener(ChooseAPPActivity activity, int unusedMode) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        // Returning false leaves the search view to close in its usual way once the list is
        // restored.
        activity.adapter.replaceData(activity.visiblePackages);
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ChooseAPPActivity this_ = activity;
        // Reads from the adapter that fired the click, so position indexes that adapter's current
        // data.
        final String pkgName = (String) adapter.getData().get(position);
        final Intent data = new Intent();
        data.putExtra("pkgName", pkgName);
        if (this_.shortcutMode) {
            data.setClass(this_.getApplicationContext(), ShortcutActivity.class);
            this_.startActivity(data);
            return;
        }
        this_.setResult(Activity.RESULT_OK, data);
        this_.finish();
    }
}
