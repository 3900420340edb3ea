package listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.evrorio.searchEVO.view.LinearShortcuts;

import model.ShortcutItem;

/**
 * Long press on a shortcut button of the quick view: opens the system details page of the app the
 * shortcut belongs to, as a long press on an app button does.
 */
public final class ShortcutLongClickListener implements View.OnLongClickListener {
    public final LinearShortcuts row;
    public final ShortcutItem shortcut;

    public ShortcutLongClickListener(LinearShortcuts row, ShortcutItem shortcut) {
        this.row = row;
        this.shortcut = shortcut;
    }

    @Override
    public boolean onLongClick(View v) {
        row.getContext().startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + shortcut.iconSource))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
