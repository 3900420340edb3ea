/*
 * Binds the pinned list, which mixes four kinds of item under one view type. convert switches on
 * item.target and reuses the static binders of the app and contact/shortcut providers, passing the
 * pin store as their flag store. Quick pins (FASTPIN) are bound inline from a ClipModel. A target
 * outside the four cases binds nothing.
 */
package app.item.provider;

import android.util.Log;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import app.appmanager.ActivityUtils;
import app.appmanager.ItemKey;
import app.db.AppRecordStore;
import app.db.ClipModel;

import app.util.CommonUtils;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class PinItemProvider extends BaseItemProvider<ItemKey> {

    /**
     * Supplies quick-pin ClipModel rows and acts as the flag store for every reused binder.
     */
    public final AppRecordStore pinDao;
    public final AppRecordStore appDao;
    public final AppRecordStore shortcutDao;
    public final AppRecordStore contactDao;

    /**
     * @param pinDao      to provide {@code ClipModel} entries and flags
     * @param appDao      to provide app entries
     * @param shortcutDao to provide shortcut entries
     * @param contactDao  to provide contact entries
     */
    public PinItemProvider(AppRecordStore pinDao, AppRecordStore appDao, AppRecordStore shortcutDao, AppRecordStore contactDao) {
        this.pinDao = pinDao;
        this.appDao = appDao;
        this.shortcutDao = shortcutDao;
        this.contactDao = contactDao;
    }

    @Override
    public int getItemViewType() {
        // View type 0 covers every pinned kind; item.target, not the view type, picks the binding.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ItemKey o) {
        ItemKey item = (ItemKey) o;
        // Writes a debug log line on each bind.
        Log.d("PinItemProvider", "convert: " + item.target);
        switch (item.target) {
            case APPS:
                // flagHide is true, so app rows in the pin list never show a flag button.
                AppItemProvider.bindAppItem(baseViewHolder, item, appDao, pinDao, getContext(), true);
                break;
            case FASTPIN:
                // A missing clip ends binding with no view changes.
                ClipModel e = pinDao.findClipById(item.index);
                if (e == null) break;
                ActivityUtils.styleCardView(baseViewHolder.getView(R.id.item_cardView));
                // Both the flag and info buttons are hidden; only the copy button remains.
                baseViewHolder.setGone(R.id.buttonsContainerLl1, true);
                baseViewHolder.setGone(R.id.buttonsContainerLl0, true);
                baseViewHolder.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_baseline_content_copy_24);
                CommonUtils.setContentDescriptionFromRes(baseViewHolder.getView(R.id.buttonsContainerLl2),
                        R.string.item_provider_pin_copy);
                baseViewHolder.setText(R.id.contentTv, e.getContent())
                        .setImageResource(R.id.profileImageIv, R.drawable.ic_flag);
                break;
            case FUNCTION:
                // Shortcut and contact rows hide the flag button here, because these items are
                // already pinned.
                ContactOrShortcutProvider.bindShortcut(baseViewHolder, item, shortcutDao, pinDao);
                break;
            case CONTACT:
                ContactOrShortcutProvider.bindContact(baseViewHolder, item, contactDao, pinDao);
        }
    }
}
