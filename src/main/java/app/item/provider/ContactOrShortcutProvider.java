/*
 * Serves two lists from one class. The constructor picks mode 0 for contacts or mode 1 for
 * shortcuts, and the mode selects the view type (5 or 4) and which static binder bindItem calls.
 * Each binder looks up its entry by item.index and hides the info button. It shows the add-flag
 * button only when the pin store holds no record of the matching type, then sets the action
 * button, text and image. PinItemProvider calls both binders directly, passing its own stores.
 */
package app.item.provider;


import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import app.appmanager.ActivityUtils;
import app.appmanager.BitmapUtils;
import app.appmanager.ItemKey;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.ContactEntry;
import app.db.FunctionModel;

import app.util.CommonUtils;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * works provider for contact items and shortcut items
 */
public class ContactOrShortcutProvider extends BaseItemProvider<ItemKey> {
    /**
     * 0 means contacts; any other value takes the default branches and binds shortcuts.
     */
    public final int mode;
    /**
     * Held as Object and cast back to AppRecordStore in bindItem.
     */
    public final Object source;
    /**
     * The pin store, queried for records of type 5 (contacts) or 4 (shortcuts).
     */
    public final AppRecordStore dao;

    /**
     * reuse this code for contact
     *
     * @param contactDao contact list
     * @param flagDao    must point to pin dao
     */
    public ContactOrShortcutProvider(AppRecordStore contactDao, AppRecordStore flagDao) {
        mode = 0;
        // Mode 0: source is read with findContactById.
        source = contactDao;
        dao = flagDao;
    }

    /**
     * reuse this code for shortcut
     *
     * @param shortcutDao shortcut list
     * @param flagDao     must point to pin dao
     */
    public ContactOrShortcutProvider(AppRecordStore shortcutDao, AppRecordStore flagDao, Void dummy) {
        // The Void parameter only tells this overload apart from the contact one; a Void argument
        // can only be null.
        mode = 1;
        source = shortcutDao;
        dao = flagDao;
    }

    @Override
    public int getItemViewType() {
        // The returned numbers match the pin record types the binders query: 5 for contacts, 4 for
        // shortcuts.
        switch (mode) {
            case 0:
                return 5;
            default:
                return 4;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ItemKey o) {
        // Both branches of the switch lead to bindItem, which performs the real dispatch on mode.
        ItemKey item = (ItemKey) o;
        switch (mode) {
            case 0:
                bindItem(baseViewHolder, item);
                break;
            default:
                bindItem(baseViewHolder, item);
        }
    }

    public void bindItem(BaseViewHolder helper, ItemKey item) {
        switch (mode) {
            case 0:
                // Casts source back to the store type before delegating.
                bindContact(helper, item, (AppRecordStore) source, dao);
                break;
            default:
                bindShortcut(helper, item, (AppRecordStore) source, dao);
        }
    }

    public static void bindShortcut(BaseViewHolder helper, ItemKey item,
                                    AppRecordStore shortcutDao,
                                    AppRecordStore flagDao) {
        // When the shortcut store has no entry for item.index, returns before touching any view.
        FunctionModel e = shortcutDao.findFuncById(item.index);
        if (e == null) return;
        ActivityUtils.styleCardView(helper.getView(R.id.item_cardView));
        helper.setGone(R.id.buttonsContainerLl0, true);
        // Shortcut pins are type 4 keyed by the entry's int id. Once pinned, the flag button is
        // hidden rather than turned into a remove button as app rows do.
        ClipModel flagged = flagDao.findByTypeAndExternId(4, e.getIntId());
        if (flagged != null) {
            helper.setGone(R.id.buttonsContainerLl1, true);
        } else {
            helper.setVisible(R.id.buttonsContainerLl1, true);
            helper.setImageResource(R.id.buttonsContainerLl1, R.drawable.ic_flag_add);
            CommonUtils.setContentDescriptionFromRes(helper.getView(R.id.buttonsContainerLl1),
                    R.string.item_provider_shortcut_add);
        }
        helper.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_baseline_settings_24);
        CommonUtils.setContentDescriptionFromRes(helper.getView(R.id.buttonsContainerLl2),
                R.string.item_provider_shortcut_setttings);
        // The logo is decoded from its stored file path on every bind; setText returns the holder,
        // so the image setter chains on it.
        helper.setText(R.id.contentTv, e.getName())
                .setImageBitmap(R.id.profileImageIv, BitmapUtils.decodeFile(e.getLogoPath()));
    }

    public static void bindContact(BaseViewHolder helper, ItemKey item,
                                   AppRecordStore contactDao,
                                   AppRecordStore flagDao) {
        // When the contact store has no entry for item.index, returns before touching any view.
        ContactEntry e = contactDao.findContactById(item.index);
        if (e == null) return;
        ActivityUtils.styleCardView(helper.getView(R.id.item_cardView));
        helper.setGone(R.id.buttonsContainerLl0, true);
        // only uses ButtonsContainer[1] and [2]
        ClipModel flagged = flagDao.findByTypeAndExternId(5, e.getPinId());
        // Contact pins are type 5 keyed by the pin id; a contact that is already pinned loses its
        // flag button.
        if (flagged != null) {
            helper.setGone(R.id.buttonsContainerLl1, true);
        } else {
            helper.setVisible(R.id.buttonsContainerLl1, true);
            helper.setImageResource(R.id.buttonsContainerLl1, R.drawable.ic_flag_add);
            CommonUtils.setContentDescriptionFromRes(helper.getView(R.id.buttonsContainerLl1),
                    R.string.item_provider_contact_add);
        }
        // The second button becomes the copy action for this contact.
        helper.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_baseline_content_copy_24);
        CommonUtils.setContentDescriptionFromRes(helper.getView(R.id.buttonsContainerLl2),
                R.string.item_provider_contact_copy);
        // Name and phone are shown on two lines, with a fixed contact icon.
        helper.setText(R.id.contentTv, e.getName() + "\n" + e.getPhone())
                .setImageResource(R.id.profileImageIv, R.drawable.ic_baseline_contact_phone_24);
    }
}
