package data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.db.AppRecordStore;
import app.db.FunctionModel;
import app.db.SearchEModel;

/**
 * The stored features an action can point at: URL-scheme shortcuts (t_func, through the shared
 * function store) or search engines (t_searchE, through the shared search store). One instance
 * is a view over the shared store of its kind.
 */
public class FeatureRepository {
    public final AppRecordStore store;
    /** True for the search-engine repository, false for the shortcut one. */
    public final boolean searchBoxes;

    public FeatureRepository(AppRecordStore store, boolean searchBoxes) {
        this.store = store;
        this.searchBoxes = searchBoxes;
    }

    public static FeatureRepository getShortcutInstance(Context context) {
        return new FeatureRepository(AppRecordStore.getFuncStore(context), false);
    }

    public static FeatureRepository getShortcutRepository(Context context) {
        return getShortcutInstance(context);
    }

    public static FeatureRepository getSearchBoxInstance(Context context) {
        return new FeatureRepository(AppRecordStore.getSearchStore(context), true);
    }

    public static FeatureRepository getSearchBoxRepository(Context context) {
        return getSearchBoxInstance(context);
    }

    /** The shortcut with this id, or null. Shortcut repository only. */
    public ShortcutItem findShortcut(int id) {
        FunctionModel model = store.findFuncById(id);
        return model == null ? null : new ShortcutItem(model);
    }

    public ShortcutItem getShortcut(int id) {
        return findShortcut(id);
    }

    /** The search engine with this id, or null. Search-box repository only. */
    public SearchBoxItem findSearchBox(int id) {
        SearchEModel model = store.findSearchById(id);
        return model == null ? null : new SearchBoxItem(model);
    }

    public SearchBoxItem getSearchBox(int id) {
        return findSearchBox(id);
    }

    public void updateShortcut(ShortcutItem item) {
        update(item.model);
    }

    public void updateSearchBox(SearchBoxItem item) {
        update(item.model);
    }

    private void update(Object model) {
        try {
            ((Dao) store.dao).update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item of this repository's kind (SearchBoxItem or ShortcutItem), in stored order (lowest
     * priority first, as the main screen numbers dragged rows from 0). On error the list is empty.
     */
    public List getAll() {
        List<Object> items = new ArrayList<>();
        try {
            // The store's dao is declared for AppEntry but maps this kind's model: rows are read as
            // Object so that no cast to AppEntry is made.
            List<Object> rows = (List) store.dao.queryBuilder().orderBy("priority", true).query();
            for (Object model : rows) {
                items.add(searchBoxes ? new SearchBoxItem((SearchEModel) model) : new ShortcutItem((FunctionModel) model));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }
}
