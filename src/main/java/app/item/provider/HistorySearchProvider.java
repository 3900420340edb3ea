/*
 * Binds history cards (mode 0, view type 1) and search-engine cards (mode 1, view type 3) from one
 * store passed to the constructor. bindItem branches on mode, fetches the entry by item.index with
 * findHistoryById or findSearchById, and stops without touching the views when nothing is found.
 * Both kinds hide the flag button and reuse the third button: a close action for history, a
 * settings action for search entries.
 */
package app.item.provider;


import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import app.appmanager.ActivityUtils;
import app.appmanager.BitmapUtils;
import app.appmanager.ItemKey;
import app.db.AppRecordStore;
import app.db.HistoryModel;
import app.db.SearchEModel;

import app.util.CommonUtils;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * works provider for history cards and search cards
 */
public class HistorySearchProvider extends BaseItemProvider<ItemKey> {
    /**
     * 0 selects history; any other value takes the default branch for search entries.
     */
    public final int mode;
    /**
     * Cast to AppRecordStore at each lookup in bindItem.
     */
    public final Object source;

    /**
     * creates a cards provider for history entry
     *
     * @param db will be HistoryDao
     */
    public HistorySearchProvider(AppRecordStore db) {
        mode = 0;
        source = db;
    }

    /**
     * creates a cards provider for search entry
     *
     * @param db will be SearchEDao
     */
    public HistorySearchProvider(AppRecordStore db, Void dummy) {
        // The Void parameter exists only to tell this overload apart; its value is always null.
        mode = 1;
        source = db;
    }

    @Override
    public int getItemViewType() {
        // Any mode other than 0 reports type 3.
        switch (mode) {
            case 0:
                return 1;
            default:
                return 3;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ItemKey o) {
        // Both switch branches reach bindItem, which does the mode dispatch.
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
                HistoryModel historyModel = ((AppRecordStore) source).findHistoryById(item.index);
                // A missing history row breaks out of the switch, leaving the holder as it was.
                if (historyModel == null) break;
                ActivityUtils.styleCardView(helper.getView(R.id.item_cardView));
                helper.setGone(R.id.buttonsContainerLl1, true);
                helper.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_baseline_close_24);
                CommonUtils.setContentDescriptionFromRes(helper.getView(R.id.buttonsContainerLl2),
                        R.string.item_provider_history_remove);
                // History cards show the stored content text with a fixed history icon.
                helper.setText(R.id.contentTv, historyModel.getContent())
                        .setImageResource(R.id.profileImageIv, R.drawable.ic_baseline_history_24);
                break;
            default:
                // A missing search row returns the same way as a missing history row.
                SearchEModel e = ((AppRecordStore) source).findSearchById(item.index);
                if (e == null) break;
                ActivityUtils.styleCardView(helper.getView(R.id.item_cardView));
                helper.setGone(R.id.buttonsContainerLl1, true);
                helper.setImageResource(R.id.buttonsContainerLl2, R.drawable.ic_baseline_settings_24);
                CommonUtils.setContentDescriptionFromRes(helper.getView(R.id.buttonsContainerLl2),
                        R.string.item_provider_search_setttings);
                // The search logo is decoded from its file path each time the card is bound.
                helper.setText(R.id.contentTv, e.getName())
                        .setImageBitmap(R.id.profileImageIv, BitmapUtils.decodeFile(e.getLogoPath()));
        }
    }
}
