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

import w1.a_2;

/**
 * Binds saved shortcuts, which are fetched through dao.innerDao rather than a typed finder.
 */
public class SavedShortcutProvider extends a_2 {

    public final AppRecordStore dao;

    public SavedShortcutProvider(AppRecordStore dao) {
        this.dao = dao;
    }

    @Override
    public int b() {
        return 6;
    }

    @Override
    public int c() {
        return R.layout.item_rv;
    }

    @Override
    public void a(BaseViewHolder baseViewHolder, Object o) {
        ItemKey item = (ItemKey) o;
        ShortcutModel e;
        // A SQLException is treated like a missing record, so the holder is left unchanged. The
        // cast assumes the stored record is a ShortcutModel.
        try {
            e = (ShortcutModel) dao.innerDao.F(item.index);
        } catch (SQLException ex) {
            ex.printStackTrace();
            e = null;
        }
        if (e == null) return;
        ActivityUtils.styleCardView(baseViewHolder.getView(R.id.item_cardView));
        // use preferred icon
        Drawable appIcon = null;
        // The context is taken from the icon view because this class holds none.
        Context context = baseViewHolder.getView(R.id.profileImageIv).getContext();
        // Uses the same icon-pack fallback as app cards, keyed on the shortcut's package name.
        String pack = PreferenceManager.getDefaultSharedPreferences(context).getString("global_icon_pack", "");
        if (!pack.equals("")) {
            appIcon = new IconPackResolver(context).forPackage(pack).getIcon(e.getPkgName(), null);
        }
        if (appIcon == null) {
            appIcon = AppUtils.getAppIcon(context, e.getPkgName()); // default icon
        }
        baseViewHolder.setImageDrawable(R.id.profileImageIv, appIcon);
        baseViewHolder.setGone(R.id.buttonsContainerLl1, true);
        baseViewHolder.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_save);
        CommonUtils.setContentDescriptionFromRes(baseViewHolder.getView(R.id.buttonsContainerLl2), R.string.item_provider_shortcut_setttings);
        baseViewHolder.setText(R.id.contentTv, e.getDisplayName());
    }
}
