/*
 * Binds saved shortcut rows (view type 6). Each row is loaded by id straight from the store's
 * underlying dao, then shown with an icon resolved from the shortcut's package name in the same
 * way as app rows. The flag button is hidden, and the third button shows a save icon.
 */
package app.item.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import app.appmanager.ActivityUtils;
import app.appmanager.AppUtils;
import app.appmanager.IconPackResolver;
import app.appmanager.ItemKey;
import app.db.AppRecordStore;
import app.db.ShortcutModel;

import app.util.CommonUtils;

import java.sql.SQLException;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * Binds saved shortcuts, which are fetched through dao.dao rather than a typed finder.
 */
public class SavedShortcutProvider extends BaseItemProvider<ItemKey> {

    /**
     * Its inner dao field is queried directly by item.index in convert.
     */
    public final AppRecordStore dao;

    public SavedShortcutProvider(AppRecordStore dao) {
        this.dao = dao;
    }

    @Override
    public int getItemViewType() {
        // Must not collide with types 0–5 used by the other providers.
        return 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ItemKey o) {
        ItemKey item = (ItemKey) o;
        ShortcutModel e;
        try {
            // Casting through Object lets the query result be cast to ShortcutModel whatever its
            // declared type; the cast fails at runtime if the row is another model.
            e = (ShortcutModel) (Object) dao.dao.queryForId(item.index);
        } catch (SQLException ex) {
            // A query failure is treated like a missing row: the stack trace is printed and
            // nothing is bound.
            ex.printStackTrace();
            e = null;
        }
        if (e == null) return;
        ActivityUtils.styleCardView(baseViewHolder.getView(R.id.item_cardView));
        // use preferred icon
        Drawable appIcon = null;
        // The context comes from the image view being filled.
        Context context = baseViewHolder.getView(R.id.profileImageIv).getContext();
        // The icon pack is looked up by the shortcut's package name; an empty preference or a null
        // from the pack falls back to the installed app's icon.
        String pack = PreferenceManager.getDefaultSharedPreferences(context).getString("global_icon_pack", "");
        if (!pack.equals("")) {
            appIcon = new IconPackResolver(context).forPackage(pack).getIcon(e.getPkgName(), null);
        }
        if (appIcon == null) {
            appIcon = AppUtils.getAppIcon(context, e.getPkgName()); // default icon
        }
        baseViewHolder.setImageDrawable(R.id.profileImageIv, appIcon);
        // Hides only the flag button; the info button is left as it is.
        baseViewHolder.setGone(R.id.buttonsContainerLl1, true);
        baseViewHolder.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_save);
        CommonUtils.setContentDescriptionFromRes(baseViewHolder.getView(R.id.buttonsContainerLl2), R.string.item_provider_shortcut_setttings);
        // The row title is the shortcut's display name.
        baseViewHolder.setText(R.id.contentTv, e.getDisplayName());
    }
}
