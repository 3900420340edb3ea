/*
 * Binds app rows in a multi-type list. Each item's index is looked up in the app cache store, and
 * the card's title, icon and three buttons are set from the resulting entry. All the work is in
 * the static bindAppItem, so PinItemProvider can reuse it with the flag button hidden, while
 * convert calls it with the flag button shown. The icon comes from the icon pack chosen in default
 * shared preferences when one is set and returns an icon, otherwise from the installed app.
 */
package app.item.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import app.appmanager.ActivityUtils;
import app.appmanager.AppUtils;
import app.appmanager.IconPackResolver;
import app.appmanager.ItemKey;
import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.ClipModel;

import icebox.IceboxHelper;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class AppItemProvider extends BaseItemProvider<ItemKey> {

    /**
     * Store queried by item index for the AppEntry that fills the row.
     */
    public final AppRecordStore cacheDao;
    /**
     * Store queried for pin records; only read when the flag button is shown.
     */
    public final AppRecordStore flagDao;

    public AppItemProvider(AppRecordStore cacheDao, AppRecordStore flagDao) {
        this.cacheDao = cacheDao;
        this.flagDao = flagDao;
    }

    @Override
    public int getItemViewType() {
        // The view type must differ from every other provider in the adapter; the same number 2 is
        // the record type used for the pin lookup in bindAppItem.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv;
    }

    /**
     * Binds nothing and returns at once when the cache store is null or holds no entry for
     * item.index.
     */
    public static void bindAppItem(BaseViewHolder helper, ItemKey item,
                                   AppRecordStore cacheDao,
                                   AppRecordStore flagDao,
                                   Context context,
                                   boolean flagHide) {
        if (cacheDao == null) return;
        final AppEntry e = cacheDao.findApkById(item.index);
        if (e == null) return;
        ActivityUtils.styleCardView(helper.getView(R.id.item_cardView));
        // With flagHide set, the flag button is simply gone; otherwise a type-2 pin record keyed
        // by the app's pin id decides whether the button shows the remove or the add icon and
        // accessibility text.
        if (flagHide) {
            helper.setGone(R.id.buttonsContainerLl1, true);
        } else {
            // whether flagged
            ClipModel flagged = flagDao.findByTypeAndExternId(2, e.getPinId());
            helper.setVisible(R.id.buttonsContainerLl1, true);
            if (flagged != null) {
                helper.setImageResource(R.id.buttonsContainerLl1, R.drawable.ic_flag);
                helper.getView(R.id.buttonsContainerLl1).setContentDescription(
                        context.getString(R.string.item_provider_app_remove));
            } else {
                helper.setImageResource(R.id.buttonsContainerLl1, R.drawable.ic_flag_add);
                helper.getView(R.id.buttonsContainerLl1).setContentDescription(
                        context.getString(R.string.item_provider_app_add));
            }
        }
        // The info button is always made visible, since a recycled holder may have had it hidden
        // by a contact or shortcut row.
        helper.setVisible(R.id.buttonsContainerLl0, true);
        helper.setImageResource(R.id.buttonsContainerLl0, R.drawable.ic_baseline_info_24);
        helper.getView(R.id.buttonsContainerLl0).setContentDescription(context.getString(R.string.item_provider_app_info));
        // use preferred icon
        Drawable appIcon = null;
        // An unset preference gives an empty string, which skips the resolver; a set pack that has
        // no icon for this package returns null and falls through to the installed app's icon.
        String pack = PreferenceManager.getDefaultSharedPreferences(context).getString("global_icon_pack", "");
        if (!pack.equals("")) {
            appIcon = new IconPackResolver(context).forPackage(pack).getIcon(e.getPkgName(), null);
        }
        if (appIcon == null) {
            appIcon = AppUtils.getAppIcon(context, e.getPkgName()); // default icon
        }
        helper.setImageDrawable(R.id.profileImageIv, appIcon);
        // disable or not; treated as disabled when the package cannot be found
        boolean isDisabled = true;
        try {
            // Any positive state counts as disabled. On NameNotFoundException the stack trace is
            // printed and binding continues with the initial true.
            isDisabled = IceboxHelper.queryState(context, e.getPkgName()) > 0;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // content
        helper.setText(R.id.contentTv, e.getName());
        // ButtonsContainer[2]
        if (isDisabled) {
            // A disabled app shows the red block icon and is described as the enable action; an
            // enabled one shows the plain icon and the disable action.
            helper.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_baseline_block_24_red);
            helper.getView(R.id.buttonsContainerLl2).setContentDescription(
                    context.getString(R.string.item_provider_app_enable));
        } else {
            helper.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_baseline_block_24);
            helper.getView(R.id.buttonsContainerLl2).setContentDescription(
                    context.getString(R.string.item_provider_app_disable));
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ItemKey o) {
        ItemKey item = (ItemKey) o;
        // Passes false so the flag button is shown, and passes the provider's context for strings
        // and preferences.
        bindAppItem(baseViewHolder, item, cacheDao, flagDao, getContext(), false);
    }
}
