/*
 * Checks the settings sub-screens by the data they leave behind. The suggestion-order list decides
 * which result sources MainActivity's search box lists, the app chooser refreshes the app index
 * behind UpdateAPPListActivity, the hide list toggles entries in hide_APP_list, and the shortcut
 * screen edits stored shortcuts and adds one returned by another app's creator. setUp calls
 * SettingsHost.freshStores before every test, so each test begins from the stores it prepares.
 * Rows are reached by adapter position through SettingsHost.row, and activities started by a
 * screen are built from the intent that SettingsHost.started returns.
 */
package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.SettingsHost.andWait;
import static com.evrorio.searchEVO.host.SettingsHost.install;
import static com.evrorio.searchEVO.host.SettingsHost.row;
import static com.evrorio.searchEVO.host.SettingsHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.Settings.ChangeSuggestionOrderActivity;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.HideAPPActivity;
import com.evrorio.searchEVO.Settings.ShortcutActivity;
import com.evrorio.searchEVO.Settings.UpdateAPPListActivity;
import com.evrorio.searchEVO.host.SettingsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.appmanager.ItemKey;
import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.FunctionModel;
import app.db.HistoryModel;
import app.db.ShortcutModel;
import app.model.ItemType;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default shared preferences, which the hide list writes to.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        SettingsHost.freshStores();
    }

    @Test
    public void suggestionOrderDroppedAndSwitchedIsTheOrderSearchBoxFollows() throws Exception {
        // historyStore is a static field. It is replaced here with a TYPE_HISTORY store so that
        // the entry saved next is the one the search box finds.
        AppRecordStore.historyStore = new AppRecordStore(app, AppRecordStore.TYPE_HISTORY);
        AppRecordStore.historyStore.saveOrUpdateHistory(new HistoryModel("notes -b"));
        AppRecordStore.getFuncStore(app).saveFunc(new FunctionModel("Notes", "https://notes.example", "", ""));
        // Built before the order is changed, so the asserts show that typing picks up the new
        // order without restarting the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ChangeSuggestionOrderActivity order = Robolectric.buildActivity(ChangeSuggestionOrderActivity.class).setup().get();
        RecyclerView list = order.findViewById(R.id.recycler_view);
        // Default: search engines, apps, functions, contacts, history. Switch functions off, then
        // drag history to the top.
        row(list, 2).findViewById(R.id.buttonsContainerLl2).performClick();
        // History is row 4 and the top row is 0, matching the default order listed above.
        RecyclerView.ViewHolder history = list.getChildViewHolder(row(list, 4));
        RecyclerView.ViewHolder top = list.getChildViewHolder(row(list, 0));
        // The drag is driven through the adapter's ItemTouchHelper callback in the same sequence a
        // gesture gives: select, move from position 4 to 0, then clear.
        ItemTouchHelper.Callback drag = order.adapter.getDraggableModule().getItemTouchHelperCallback();
        drag.onSelectedChanged(history, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMoved(list, history, 4, top, 0, 0, 0);
        drag.clearView(list, history);

        // The Notes function is missing from both results because functions were switched off, and
        // history leads because it was dragged to the top.
        assertEquals(List.of(ItemType.HISTORY, ItemType.SEARCH_ENGINE, ItemType.SEARCH_ENGINE), typed(main, "notes -b"));
        assertEquals(List.of(ItemType.HISTORY), typed(main, "notes"));
    }

    private static List<ItemType> typed(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.search_box)).setText(text);
        ShadowLooper.idleMainLooper();
        List<ItemType> types = new ArrayList<>();
        // Collects the source of each ItemKey, in the order the data store holds the items.
        for (ItemKey key : main.dataStore.items) types.add(key.source);
        return types;
    }

    @Test
    public void chooserButtonUpdatesTheAppIndexBehindAWaitingScreen() throws Exception {
        install("com.example.notes", "Notes", Intent.ACTION_MAIN);
        ChooseAPPActivity chooser = Robolectric.buildActivity(ChooseAPPActivity.class).setup().get();
        // The button starts UpdateAPPListActivity, which started then takes from the chooser.
        chooser.findViewById(R.id.floatingActionButton).performClick();
        Activity[] waiting = new Activity[1];
        // The one-element array lets the lambda hand the activity out, since a lambda can only
        // capture effectively final locals. andWait runs the build and then the work it leaves
        // pending.
        andWait(() -> waiting[0] = Robolectric.buildActivity(UpdateAPPListActivity.class, started(chooser, UpdateAPPListActivity.class)).setup().get());
        assertEquals("Notes", AppRecordStore.getApkStore(app).findByPkgName("com.example.notes").get(0).getName());
        // The waiting screen closes itself once the index holds the installed app.
        assertTrue(waiting[0].isFinishing());
    }

    @Test
    public void hideAppsTapTogglesTheAppInTheHiddenList() throws Exception {
        // Written straight to the DAO so that the hide list has exactly one app to show.
        AppRecordStore.getApkStore(app).dao.create(new AppEntry("Notes", "com.example.notes"));
        HideAPPActivity hide = Robolectric.buildActivity(HideAPPActivity.class).setup().get();
        RecyclerView list = hide.findViewById(R.id.recycler_view);
        assertEquals("com.example.notes", hide.adapter.getData().get(0).packageName);
        // The first tap adds the package to hide_APP_list and marks the row hidden.
        row(list, 0).performClick();
        assertEquals(Set.of("com.example.notes"), prefs.getStringSet("hide_APP_list", null));
        assertTrue(hide.adapter.getData().get(0).hidden);
        row(list, 0).performClick();
        // The second tap removes it again, leaving an empty set rather than a missing key.
        assertEquals(Set.of(), prefs.getStringSet("hide_APP_list", null));
    }

    @Test
    public void shortcutScreenDeletesSwitchesAndCreatesTheAppsShortcuts() throws Exception {
        // Declaring ACTION_CREATE_SHORTCUT gives the app a shortcut creator, which the creator
        // list uses further down.
        ComponentName notes = install("com.example.notes", "Notes", Intent.ACTION_MAIN, Intent.ACTION_CREATE_SHORTCUT);
        AppRecordStore tags = SettingsHost.seedShortcuts();

        ChooseAPPActivity chooser = Robolectric.buildActivity(ChooseAPPActivity.class,
                new Intent(app, ChooseAPPActivity.class).putExtra("isShortcut", true)).setup().get();
        // The chooser's data is a list of package names, so indexOf gives the row that belongs to
        // Notes.
        int notesRow = chooser.adapter.getData().indexOf("com.example.notes");
        row(chooser.findViewById(R.id.recycler_view), notesRow).findViewById(R.id.contentContainerRl).performClick();
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class, started(chooser, ShortcutActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Both shortcuts seeded for the app are listed.
        assertEquals(2, screen.shortcutAdapter.getData().size());

        // Between them, these two buttons delete one seeded shortcut and switch the other off.
        // That leaves a single stored entry, named Parsed, with show false.
        row(list, 1).findViewById(R.id.buttonsContainerLl2).performClick();
        row(list, 0).findViewById(R.id.buttonsContainerLl1).performClick();
        List<ShortcutModel> stored = tags.listAll();
        assertEquals(1, stored.size());
        assertEquals("Parsed", stored.get(0).getName());
        assertFalse(stored.get(0).getShow());

        // Tapping the first creator starts the app's shortcut creator for result with code 4001.
        row(screen.findViewById(R.id.creator_recycler_view), 0).performClick();
        ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(4001, create.requestCode);
        // Shaped like a creator's reply: the intent to launch under EXTRA_SHORTCUT_INTENT and the
        // label under EXTRA_SHORTCUT_NAME.
        Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setComponent(notes))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "New note");
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, made);
        // The created shortcut is appended after the remaining one, at index 1, and is flagged as
        // user-made.
        assertEquals("New note", screen.shortcutAdapter.getData().get(1).getName());
        assertTrue(screen.shortcutAdapter.getData().get(1).getUser());
    }
}
