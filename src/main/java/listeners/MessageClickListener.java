package listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.view.LinearShortcuts;

import java.net.URISyntaxException;

import app.appmanager.AppUtils;
import app.appmanager.UiUtils;
import model.ShortcutItem;

/**
 * Click on a shortcut button of the quick view's shortcut row (kind 3, the only kind made): opens
 * the shortcut's intent, or the app it belongs to when it has none.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final LinearShortcuts row;
    public final int kind;
    public final ShortcutItem shortcut;

    public MessageClickListener(LinearShortcuts row, int kind, ShortcutItem shortcut) {
        this.row = row;
        this.kind = kind;
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View v) {
        Context context = row.getContext();
        if (shortcut.intentUri == null || shortcut.intentUri.isEmpty()) {
            AppUtils.openApp(context, shortcut.iconSource);
            return;
        }
        try {
            Intent intent = Intent.parseUri(shortcut.intentUri, Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException | SecurityException e) {
            UiUtils.showToast(context, R.string.App_utils_app_open_fail);
        }
    }
}
