/*
 * Owns the record stores behind the search list and fills the shared items list from them. The
 * constructor wires the stores into item providers on the adapter and marks four sections loaded
 * at once. On the first run it also seeds default engines, links and tips, and it then starts a
 * TaskRunner on a new thread. Each load method checks its section flag, rebuilds items and posts a
 * DeferredActionRunnable to the main looper with a section code. beginSection and
 * markSectionLoaded drive loadedSections and pendingSections, so a section is not loaded twice at
 * once, and initContacts and initApps sync device data into storage.
 */
package app.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import app.item.provider.AppItemProvider;
import app.item.provider.ContactOrShortcutProvider;
import app.item.provider.HistorySearchProvider;
import app.item.provider.PinItemProvider;
import app.item.provider.SavedShortcutProvider;
import app.model.ItemType;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.ChangeSuggestionOrderActivity;
import app.appmanager.AppUtils;
import app.appmanager.ContactUtils;
import app.appmanager.FileUtil;
import app.appmanager.ItemKey;
import app.appmanager.UiUtils;
import app.camera.TaskRunner;
import query.QueryClassifier;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.ContactEntry;
import app.db.FunctionModel;
import app.db.HistoryModel;
import app.db.SearchEModel;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataManager {
    public final Context context;
    /**
     * Indexed by ItemType ordinal and set once a section has finished loading; the load methods
     * read it by raw index (0, 1, 3).
     */
    public boolean[] loadedSections;
    public final SharedPreferences preferences;
    public boolean loaded = true;
    public SearchResultList adapter;
    /**
     * Shared by every load method: each clears and refills it, so it holds one section's keys at a
     * time.
     */
    public List<ItemKey> items;
    /**
     * Updated by InputController.copyToClipboard after a copy succeeds.
     */
    public String clipboardText = "";
    @SuppressLint("RestrictedApi")
    public DataManager(Context context, SearchResultList adapter) {
        this.context = context;
        this.adapter = adapter;
        items = new ArrayList<>();
        // Both flag arrays have one slot per ItemType constant, so any ordinal is a valid index.
        loadedSections = new boolean[ItemType.values().length];
        pendingSections = new boolean[ItemType.values().length];
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        showCommonlyApp = preferences.getBoolean("showCommonlyAPP", false);
        // The stored mode name is parsed into an int code, with "DEFAULT_DISPLAY" used when
        // nothing is saved.
        clipboardDisplayMode = QueryClassifier.clipboardDisplayModeOf(preferences.getString("clipBoardDisplayMode", "DEFAULT_DISPLAY"));
//        建立实例
        if (AppRecordStore.clipStore == null) {
            // The clip, contact and history stores live in static fields and are created only when
            // still null, so later DataManager instances reuse them; the other stores come from
            // the factory getters.
            AppRecordStore.clipStore = new AppRecordStore(context, AppRecordStore.TYPE_CLIP);
        }
        // Fast pins are kept in the clip store as ClipModel rows.
        pinStore = AppRecordStore.clipStore;
        appStore = AppRecordStore.getApkStore(context);
        engineStore = AppRecordStore.getSearchStore(context);
        if (AppRecordStore.contactStore == null) {
            AppRecordStore.contactStore = new AppRecordStore(context, AppRecordStore.TYPE_CONTACT);
        }
        contactStore = AppRecordStore.contactStore;
        shortcutStore = AppRecordStore.getTagStore(context);
        if (AppRecordStore.historyStore == null) {
            AppRecordStore.historyStore = new AppRecordStore(context, AppRecordStore.TYPE_HISTORY);
        }
        historyStore = AppRecordStore.historyStore;
        functionStore = AppRecordStore.getFuncStore(context);
        adapter.addItemProvider(new PinItemProvider(pinStore,appStore,functionStore,contactStore));
        adapter.addItemProvider(new HistorySearchProvider(engineStore, null));
        adapter.addItemProvider(new AppItemProvider(appStore,pinStore));
        adapter.addItemProvider(new ContactOrShortcutProvider(contactStore,pinStore));
        adapter.addItemProvider(new SavedShortcutProvider(shortcutStore));
        adapter.addItemProvider(new HistorySearchProvider(historyStore));
        adapter.addItemProvider(new ContactOrShortcutProvider(functionStore, pinStore, null));
        // These four sections read only local stores: when beginSection claims one, it is marked
        // loaded at once, which lets the flag checks in loadFastPins, loadHistory and
        // loadSearchEngines pass.
        if(!beginSection(ItemType.FASTPIN))markSectionLoaded(ItemType.FASTPIN);
        if(!beginSection(ItemType.SEARCH_ENGINE))markSectionLoaded(ItemType.SEARCH_ENGINE);
        if(!beginSection(ItemType.HISTORY))markSectionLoaded(ItemType.HISTORY);
        if(!beginSection(ItemType.FUNCTION))markSectionLoaded(ItemType.FUNCTION);
        // 初始化数据
        if (preferences.getBoolean("initData", true)) {
            // 以下方法只在第一次初始化会用到，
            preferences.edit().putBoolean("initData", false).apply();
            // The initData flag is written before seeding, so a crash part-way through does not
            // seed again on the next start.
            Log.d("DataManager", "firstStart: ");
            // 搜索
//            Bing
            String bingIconUrl=context.getExternalFilesDir(null)
                    + File.separator + "saveIcon-"+System.currentTimeMillis();
            // Each engine icon is decoded from resources and written under the app's external
            // files directory, and the saved path is stored in the SearchEModel.
            FileUtil.saveBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bing),
                    bingIconUrl,100);
            engineStore.saveSearch(new SearchEModel("Bing", context.getResources().getString(R.string.bing_Url),
                    bingIconUrl));
//            Google
            // The engine name keeps the three icons apart when they are saved in the same
            // millisecond.
            String googleIconUrl = context.getExternalFilesDir(null)
                    + File.separator + "saveIcon-"+System.currentTimeMillis()+"-google";
            FileUtil.saveBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_google),
                    googleIconUrl,100);
            engineStore.saveSearch(new SearchEModel("Google", context.getResources().getString(R.string.google_Url),
                    googleIconUrl));
//            百度
            String baiduIconUrl = context.getExternalFilesDir(null)
                    + File.separator + "saveIcon-"+System.currentTimeMillis()+"-baidu";
            FileUtil.saveBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_baidu),
                    baiduIconUrl,100);
            engineStore.saveSearch(new SearchEModel("Baidu", context.getResources().getString(R.string.baidu_Url),
                    baiduIconUrl));

//            收藏2个常用网址
            functionStore.saveFunc(new FunctionModel(
                    context.getResources().getString(R.string.dataManager_tips_url_title1),
                    context.getResources().getString(R.string.dataManager_tips_url_1),
                    "",""));
            functionStore.saveFunc(new FunctionModel(
                    context.getResources().getString(R.string.dataManager_tips_url_title2),
                    context.getResources().getString(R.string.dataManager_tips_url_2),
                    "",""));

//            收藏4个使用技巧
            Integer id = pinStore.nextId();
            // nextId is read again before each save, so every tip row is created with its own id.
            pinStore.saveClip(new ClipModel(id, context.getResources().getString(R.string.dataManager_tips1)));
            id = pinStore.nextId();
            pinStore.saveClip(new ClipModel(id, context.getResources().getString(R.string.dataManager_tips2)));
            id = pinStore.nextId();
            pinStore.saveClip(new ClipModel(id, context.getResources().getString(R.string.dataManager_tips3)));
            id = pinStore.nextId();
            pinStore.saveClip(new ClipModel(id, context.getResources().getString(R.string.dataManager_tips4)));

            // Writes the default suggestion order to preferences, also once only.
            ChangeSuggestionOrderActivity.initDefaultOrder(preferences);
        }
        // Started last, after every store and provider is in place; the constructor returns
        // without waiting for it.
        Thread one = new Thread(new TaskRunner(this));
        one.start();
    }
    public AppRecordStore pinStore;

    public AppRecordStore appStore;

    public AppRecordStore contactStore;

    public AppRecordStore shortcutStore;

    public AppRecordStore engineStore;

    public AppRecordStore historyStore;

    public AppRecordStore functionStore;

    /**
     * True while a section is claimed by beginSection but not yet passed to markSectionLoaded.
     */
    public boolean[] pendingSections;
    /**
     * Read once in the constructor; when true, fast pins that point to apps are skipped, but they
     * are not deleted.
     */
    public final boolean showCommonlyApp;
    public final int clipboardDisplayMode;

    public HeaderView header;

    /**
     * Rebuilds items from pinStore in ascending priority. A pin that points to an app,
     * function or contact that no longer exists is deleted from the store along the way. Does
     * nothing until section flag 0 is set.
     */
    public void loadFastPins(boolean refresh) {
        if (!loadedSections[0]) return;
        items.clear();
        List<ClipModel> clips = pinStore.listByPriorityAsc();
        for (var clip : clips) {
            // 按条目类型的序号分支
            switch (ItemType.fromCode(clip.getType()).ordinal()) {
                case 0: {
                    // A plain pin is keyed by the clip's own id, while the other cases key by the
                    // referenced record's id and pass the clip's type as a third argument.
                    items.add(new ItemKey(clip.getId(), ItemType.FASTPIN));
                    break;
                }
                case 2: {
                    if (showCommonlyApp) continue;
                    var dbApp = appStore.findByPinId(clip.getExternId());
                    if (dbApp == null) {
                        pinStore.deleteClip(clip);
                        continue;
                    }
                    items.add(new ItemKey(dbApp.getId(), ItemType.FASTPIN,
                            ItemType.fromCode(clip.getType())));
                    break;
                }
                case 4: {
                    var func = functionStore.findFuncById(clip.getExternId());
                    if (func == null) {
                        pinStore.deleteClip(clip);
                        continue;
                    }
                    items.add(new ItemKey(func.getId(), ItemType.FASTPIN,
                            ItemType.fromCode(clip.getType())));
                    break;
                }
                case 5: {
                    ContactEntry dbContact;
                    try {
                        // The contact is looked up through its pinId column; a SQLException counts
                        // as not found, so the pin is deleted.
                        Where where = contactStore.dao.queryBuilder().where();
                        where.eq("pinId", clip.getExternId());
                        dbContact = (ContactEntry) where.queryForFirst();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        dbContact = null;
                    }
                    if (dbContact == null) {
                        pinStore.deleteClip(clip);
                        continue;
                    }
                    items.add(new ItemKey(dbContact.getId(), ItemType.FASTPIN,
                            ItemType.fromCode(clip.getType())));
                    break;
                }
            }
        }
        // The item list is handed over on the main looper with section code 1, and refresh is
        // passed through.
        new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(this, refresh, 1));
    }

    public void loadSearchEngines(boolean refresh) {
        if (!loadedSections[3]) return;
        items.clear();
        // Engines come back in descending priority and keep that order in items.
        List<SearchEModel> clips = engineStore.listByPriorityDesc();
        for (var clip : clips) items.add(new ItemKey(clip.getId(), ItemType.SEARCH_ENGINE));
        // Section code 3 marks this as the engine list.
        new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(this, refresh, 3));
    }

    public void loadHistory(boolean refresh) {
        if (!loadedSections[1]) return;
        items.clear();
        List<HistoryModel> searchModels = historyStore.listByPriorityDesc();
        for (var clip : searchModels)
            items.add(0, new ItemKey(clip.getId(), ItemType.HISTORY));
        new Handler(Looper.getMainLooper()).post(
                new DeferredActionRunnable(this, refresh, 0));
    }

    public void initContacts() {
        // Returns before touching the section flags, so a later call can still load contacts once
        // permission is granted.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Returns when contacts are already loaded or another call has claimed them; otherwise the
        // section is now claimed.
        if (beginSection(ItemType.CONTACT)) {
            return;
        }
        long begin = System.currentTimeMillis();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // One row per phone number is returned, ordered by sort_key, so a contact with two
            // numbers yields two Contact objects.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactUtils.PROJECTION,
                    null, null, "sort_key");
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("display_name");
                int numberIndex = cursor.getColumnIndex("data1");
                ArrayList<ContactUtils.Contact> phoneContacts = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ContactUtils.Contact contact = new ContactUtils.Contact();
                    contact.name = cursor.getString(nameIndex);
                    // Spaces and dashes are stripped, so "555 01-23" is stored as "5550123".
                    contact.number = cursor.getString(numberIndex).replace(" ", "").replace("-", "");
                    phoneContacts.add(contact);
                }
                SharedPreferences contactPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // 通讯录未变化且库中已有数据时不再同步
                if (contactPrefs.getInt("contactsHash", 0) != phoneContacts.hashCode()
                        || contactStore.countRecords() == 0L) {
                    int hash = phoneContacts.hashCode();
                    SharedPreferences.Editor editor = contactPrefs.edit();
                    // The new hash is saved before the diff is written to the store.
                    editor.putInt("contactsHash", hash);
                    editor.apply();
                    @SuppressWarnings("unchecked")
                    ArrayList<ContactUtils.Contact> phoneSnapshot =
                            (ArrayList<ContactUtils.Contact>) phoneContacts.clone();
                    ArrayList<ContactUtils.Contact> storedContacts = new ArrayList<>();
                    for (ContactEntry entry : (List<ContactEntry>) contactStore.listAll()) {
                        storedContacts.add(new ContactUtils.Contact(entry.getName(), entry.getPhone()));
                    }
                    // 剩下新增的和已删除的联系人
                    phoneContacts.removeAll(storedContacts);
                    // Example: with phone {A, B} and stored {B, C}, phoneContacts ends as {A} to
                    // insert and storedContacts as {C} to delete, as judged by Contact.equals.
                    storedContacts.removeAll(phoneSnapshot);
                    if (phoneContacts.size() > 0 || storedContacts.size() > 0) {
                        UiUtils.showToast(context, R.string.toast_contactUtils_update);
                    }
                    for (ContactUtils.Contact contact : phoneContacts) {
                        ContactEntry entry = new ContactEntry(contact.name, contact.number);
                        try {
                            ((Dao) contactStore.dao).create(entry);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    for (ContactUtils.Contact contact : storedContacts) {
                        // Only the first row with the same number and name is deleted, and the
                        // break stops the search for that contact.
                        for (ContactEntry entry : contactStore.findByNumber(contact.number)) {
                            if (entry.getName().equals(contact.name)) {
                                try {
                                    ((Dao) contactStore.dao).delete(entry);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    if (phoneContacts.size() > 0 || storedContacts.size() > 0) {
                        UiUtils.showToast(context, R.string.toast_contactUtils_updated);
                    }
                }
            }
        } catch (SecurityException e) {
            // A revoked permission is logged, and the section is still marked loaded below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Logs the elapsed milliseconds, whether or not a sync happened.
        Log.d("DataManager", "init_Contact: 用时 " + (System.currentTimeMillis() - begin));
        markSectionLoaded(ItemType.CONTACT);
    }

    public void initApps() {
        if (beginSection(ItemType.APPS)) {
            return;
        }
        long begin = System.currentTimeMillis();
        // The sync runs on the calling thread, and the section stays pending until it returns.
        AppUtils.syncInstalledApps(context);
        Log.d("DataManager", "init_apps: 用时 " + (System.currentTimeMillis() - begin));
        markSectionLoaded(ItemType.APPS);
    }

    /**
     * Returns true to mean skip, either because the section is loaded or because it is already
     * claimed; it returns false only to the caller that claims it, which must later call
     * markSectionLoaded.
     */
    public boolean beginSection(ItemType type) {
        if (loadedSections[type.ordinal()]) {
            return true;
        }
        if (!pendingSections[type.ordinal()]) {
            pendingSections[type.ordinal()] = true;
            return false;
        }
        return true;
    }

    public void markSectionLoaded(ItemType type) {
        // Setting loaded and clearing pending together leaves the section in exactly one state.
        loadedSections[type.ordinal()] = true;
        pendingSections[type.ordinal()] = false;
    }

    public static boolean matches(String val, String key) {
        // Only key is lowercased; val is compared as passed.
        if (val == null || key == null) return false;
        key = key.toLowerCase(Locale.ROOT);
        var skey = key.split(" ");
        // Each word of a multi-word key is tried in turn. val equal to a word, or found inside a
        // longer word at one of its first positions, returns true.
        if (skey.length > 1)
            for (var ipart : skey) {
                // Single-word keys skip this loop entirely. Example: val "ab" against word "cabd"
                // checks "ca" at offset 0 and then matches "ab" at offset 1.
                if (ipart.length() > val.length() && val.length() > 1) {
                    for (int i1 = 0; i1 <= ipart.length() - val.length(); i1++) {
                        if (i1 >= val.length())
                            break;
                        if (val.equals(ipart.substring(i1, i1 + val.length())))
                            return true;
                    }
                } else {
                    if (val.equals(ipart)) return true;
                }
            }
        // Integer division sets the fallback threshold: "hello world" becomes 10 letters, so any
        // val of 3 or more characters matches, and a key of 1 or 2 letters matches any val.
        key = key.replace(" ", "");
        // 长度达到去掉空格后关键字的三分之一即视为匹配
        return (val.length() >= key.length() / 3);
    }
}
