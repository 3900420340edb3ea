package storage;

import android.content.Context;

import app.AppContextHolder;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.SearchEModel;

/**
 * Writes first-launch seeds into the stores the main screen reads: search engines into the
 * search-engine store, tips as pins into the clip store.
 */
public final class AppUsageWriter {
    private AppUsageWriter() {
    }

    public static void writeItem(SearchItem item) {
        Context context = AppContextHolder.context;
        AppRecordStore.getSearchStore(context).saveSearch(new SearchEModel(item.getTitle(), item.getText(), item.getIconPath()));
    }

    public static void writeTip(TipItem tip) {
        AppRecordStore clipStore = new AppRecordStore(AppContextHolder.context, AppRecordStore.TYPE_CLIP);
        clipStore.saveClip(new ClipModel(clipStore.nextId(), tip.getText()));
    }
}
