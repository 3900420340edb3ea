/*
 * Handles the Enter key in the search box. On key down it saves the query to history and then
 * tries to open a result. With openFirstItem set, a visible header and adapter mode 5 or 1, it
 * runs handleSearchAction. Otherwise, in mode 5 with results, it opens the first row, or without
 * the preference the first search-engine row. If nothing was opened, the typed text goes to the
 * search controller as a shortcut.
 */
package app.data;

import android.view.KeyEvent;
import android.view.View;

import com.evrorio.searchEVO.LinkOpener;
import com.evrorio.searchEVO.MainActivity;

import java.util.Iterator;
import java.util.Objects;

import app.appmanager.ItemKey;
import app.model.ItemType;
import app.model.OpenSource;

public final class MainKeyListener implements View.OnKeyListener {
    public final MainActivity activity;

    public MainKeyListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // z records whether a result was opened; while it stays false, the typed text falls back
        // to openShortcut.
        boolean z = false;
        MainActivity mainActivity = this.activity;
        Objects.requireNonNull(mainActivity);
        // Enter key pressed
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            mainActivity.searchBox.saveToHistory();
            OpenSource openSource = OpenSource.CLICK;
            if (mainActivity.prefs.getBoolean("openFirstItem", false) && mainActivity.dataStore.header.visible && (mainActivity.adapter.mode == 5 || mainActivity.adapter.mode == 1)) {
                mainActivity.handleSearchAction();
                z = true;
            } else {
                SearchResultList searchResultList = mainActivity.dataStore.adapter;
                // Only mode 5 with at least one row can open a row here, and an empty list falls
                // through to the shortcut.
                if (searchResultList.mode == 5 && searchResultList.getData().size() > 0) {
                    if (mainActivity.prefs.getBoolean("openFirstItem", false)) {
                        mainActivity.onItemAction(0, mainActivity.dataStore.adapter.getData().get(0), openSource, true);
                        z = true;
                    } else {
                        // Rows are scanned in order and only the first SEARCH_ENGINE key is
                        // opened; position 0 is passed whatever that row's index is.
                        Iterator<ItemKey> it = mainActivity.dataStore.adapter.getData().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                z = false;
                                break;
                            }
                            ItemKey next = it.next();
                            if (next.target == ItemType.SEARCH_ENGINE) {
                                mainActivity.onItemAction(0, next, openSource, true);
                                z = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!z) {
                LinkOpener linkOpener = mainActivity.searchController;
                linkOpener.openShortcut(mainActivity.searchBox.getText().toString(), linkOpener.currentItem);
            }
        }
        // false is returned in every case, so the event is never consumed and the view's own key
        // handling still runs, Enter included.
        return false;
    }
}
