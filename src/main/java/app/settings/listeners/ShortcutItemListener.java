/*
 * Handles taps in the shortcut screen's two lists, and mode picks which list. In mode 0, the
 * buttons on a saved shortcut delete it if the user added it, or toggle its shown flag. Each
 * change is written through the activity's DAO and then applied to the adapter. In any other mode,
 * a tap on an installed shortcut creator launches it with CREATE_SHORTCUT and expects its answer
 * under request code 4001.
 */
package app.settings.listeners;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import app.db.ShortcutModel;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.ShortcutActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public final class ShortcutItemListener implements OnItemClickListener, OnItemChildClickListener {
    public final ShortcutActivity activity;
    public final int mode;

    public ShortcutItemListener(ShortcutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Child clicks follow the item path, and the clicked view's id decides the action.
        onItemClick(adapter, view, position);
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (mode) {
            case 0: {
                // This reads the activity's shortcut adapter, not the adapter passed in, so mode 0
                // must be attached to that list.
                ShortcutModel bean = activity.shortcutAdapter.getData().get(position);
                // Only user-added shortcuts can be deleted
                if (view.getId() == R.id.buttonsContainerLl1 && bean.getUser()) {
                    // A failed delete is only logged, and the row below is then removed from the
                    // list either way.
                    try {
                        ((Dao) activity.recordStore.dao).delete(bean);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    activity.shortcutAdapter.remove(bean);
                } else if (view.getId() == R.id.buttonsContainerLl2) {
                    bean.setShow(!bean.getShow());
                    try {
                        ((Dao) activity.recordStore.dao).update(bean);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Replacing the item at the same position redraws that row with the toggled
                    // flag.
                    activity.shortcutAdapter.setData(position, bean);
                }
                return;
            }
            default: {
                // Position indexes the creator adapter, so this mode must be attached to that
                // list.
                ResolveInfo info = activity.creatorAdapter.getData().get(position);
                Intent intent = new Intent();
                ActivityInfo activityInfo = info.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                intent.setAction("android.intent.action.CREATE_SHORTCUT");
                activity.startActivityForResult(intent, 4001);
            }
        }
    }
}
