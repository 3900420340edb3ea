package com.evrorio.searchEVO.roomDB;

import android.content.Context;

import g7.g_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r1.e_2;
import r1.j_2;
import r1.r_2;

import v1.c_2;

import dao.AppUsageRepository;
import dao.AppUsageRepository_Impl;
import dao.ContactDao;
import dao.ContactDao_Impl;
import dao.FirstAutoMigration;
import dao.HistoryDao;
import dao.HistoryDao_Impl;
import dao.PinDao;
import dao.PinDao_Impl;
import dao.SearchDao;
import dao.SearchDao_Impl;
import dao.SecondAutoMigration;
import dao.ShortcutDao;
import dao.ShortcutDao_Impl;

/**
 * Concrete database with the table set, schema creation and validation, migrations and one lazily
 * built instance per DAO. Each CREATE statement in a() must match the expected columns and indices
 * in b(), or every open of an existing file fails validation.
 */
@SuppressWarnings("unchecked")
public final class DataBase_Impl extends DataBase {
    /**
     * These are volatile for the double-checked locking in the create methods. Without it, a
     * thread could see a non-null reference to a DAO whose constructor has not finished.
     */
    public volatile AppUsageRepository_Impl appDao;
    public volatile HistoryDao_Impl historyDao;
    public volatile SearchDao_Impl searchDao;
    public volatile ContactDao_Impl contactDao;
    public volatile ShortcutDao_Impl shortcutDao;
    public volatile PinDao_Impl pinDao;

    @Override
    public final j_2 d() {
        // No shadow or view tables exist, so both maps are empty.
        HashMap _shadowTablesMap = new HashMap<>(0);
        HashMap _viewTables = new HashMap<>(0);
        // These are the same six tables that a() creates. A table added to the schema must be
        // named here too.
        return new j_2(this, _shadowTablesMap, _viewTables, "APPModel", "ShortcutsModel", "SearchModel", "ContactModel", "PinModel", "HistoryModel");
    }

    @Override
    public final c_2 e(e_2 config) {
        // One callback pairs creation (a) with validation (b), so both sides of the schema sit in
        // one place.
        final r_2 _openCallback = new r_2(config, new r_2.a_2() {
            @Override
            public final void a(w1.c_2 _db) {
                // IF NOT EXISTS makes a repeat run harmless. The DEFAULT on lastUsageTime (0) and
                // automate ('') reappears as the strings "0" and "''" in b(), and the two must
                // stay identical.
                _db.l("CREATE TABLE IF NOT EXISTS `APPModel` (`name` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `userId` INTEGER NOT NULL, `lastUsageTime` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                // SQLite rejects a second row with an existing feature value unless the statement
                // names a conflict clause. The same unique index exists on ShortcutsModel,
                // ContactModel and HistoryModel.
                _db.l("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPModel_feature` ON `APPModel` (`feature`)");
                _db.l("CREATE TABLE IF NOT EXISTS `ShortcutsModel` (`name` TEXT NOT NULL, `appName` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `ownerPkgName` TEXT NOT NULL, `targetClass` TEXT NOT NULL, `shortcutId` TEXT NOT NULL, `intentUri` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.l("CREATE UNIQUE INDEX IF NOT EXISTS `index_ShortcutsModel_feature` ON `ShortcutsModel` (`feature`)");
                // SearchModel and PinModel get no feature index, so duplicate feature values are
                // allowed there. Their expected index sets in b() are empty to match.
                _db.l("CREATE TABLE IF NOT EXISTS `SearchModel` (`name` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `tag` TEXT NOT NULL, `url` TEXT NOT NULL, `externUrl` TEXT NOT NULL, `targetClass` TEXT NOT NULL, `otherArg` TEXT NOT NULL, `lastSearchContent` TEXT NOT NULL, `automate` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.l("CREATE TABLE IF NOT EXISTS `ContactModel` (`name` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `rawId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.l("CREATE UNIQUE INDEX IF NOT EXISTS `index_ContactModel_feature` ON `ContactModel` (`feature`)");
                _db.l("CREATE TABLE IF NOT EXISTS `PinModel` (`content` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.l("CREATE TABLE IF NOT EXISTS `HistoryModel` (`content` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `date` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.l("CREATE UNIQUE INDEX IF NOT EXISTS `index_HistoryModel_feature` ON `HistoryModel` (`feature`)");
                // The id is a fixed primary key, so INSERT OR REPLACE overwrites the same single
                // row on every run instead of adding rows.
                _db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '309404f5f75838ebb17f8c27bcd96c52')");
            }

            // For each table, this builds the expected description, reads the one in the file and
            // compares them. It returns false with an Expected/Found message at the first
            // mismatch, so later tables go unchecked. It returns true only when all six match.
            @Override
            public final r_2.b_2 b(w1.c_2 db) {
                // The initial capacity equals the column count (12 here, 15 for ShortcutsModel, 17
                // for SearchModel, 9 for PinModel, 10 for HistoryModel). It only sizes the map and
                // does not limit it.
                final HashMap<String, t1.a_2.a_3> _columnsAPPModel = new HashMap<String, t1.a_2.a_3>(12);
                _columnsAPPModel.put("name", new t1.a_2.a_3("name", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("pinyin", new t1.a_2.a_3("pinyin", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("initials", new t1.a_2.a_3("initials", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("pkgName", new t1.a_2.a_3("pkgName", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("userId", new t1.a_2.a_3("userId", "INTEGER", true, 0, null, 1));
                // The fifth argument is non-null only where the CREATE statement has a DEFAULT.
                _columnsAPPModel.put("lastUsageTime", new t1.a_2.a_3("lastUsageTime", "INTEGER", true, 0, "0", 1));
                // Only the id entries carry 1 as the fourth argument, and id is the only PRIMARY
                // KEY column in every table.
                _columnsAPPModel.put("id", new t1.a_2.a_3("id", "INTEGER", true, 1, null, 1));
                _columnsAPPModel.put("feature", new t1.a_2.a_3("feature", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("priority", new t1.a_2.a_3("priority", "INTEGER", true, 0, null, 1));
                _columnsAPPModel.put("order", new t1.a_2.a_3("order", "INTEGER", true, 0, null, 1));
                _columnsAPPModel.put("state", new t1.a_2.a_3("state", "INTEGER", true, 0, null, 1));
                _columnsAPPModel.put("icon", new t1.a_2.a_3("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysAPPModel = new HashSet<>(0);
                final HashSet<t1.a_2.d_2> _indicesAPPModel = new HashSet<t1.a_2.d_2>(1);
                // The index name, uniqueness, column list and ASC order must match the CREATE
                // UNIQUE INDEX statement for this table.
                _indicesAPPModel.add(new t1.a_2.d_2("index_APPModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final t1.a_2 _infoAPPModel = new t1.a_2("APPModel", _columnsAPPModel, _foreignKeysAPPModel, _indicesAPPModel);
                final t1.a_2 _existingAPPModel = t1.a_2.a(db, "APPModel");
                if (!_infoAPPModel.equals(_existingAPPModel)) {
                    // The message names the table and includes both descriptions so a mismatch can
                    // be diagnosed from the log alone.
                    return new r_2.b_2("APPModel(com.evrorio.searchEVO.roomDB.APPModel).\n Expected:\n" + _infoAPPModel + "\n Found:\n" + _existingAPPModel, false);
                }
                final HashMap<String, t1.a_2.a_3> _columnsShortcutsModel = new HashMap<String, t1.a_2.a_3>(15);
                _columnsShortcutsModel.put("name", new t1.a_2.a_3("name", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("appName", new t1.a_2.a_3("appName", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("pinyin", new t1.a_2.a_3("pinyin", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("initials", new t1.a_2.a_3("initials", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("pkgName", new t1.a_2.a_3("pkgName", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("ownerPkgName", new t1.a_2.a_3("ownerPkgName", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("targetClass", new t1.a_2.a_3("targetClass", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("shortcutId", new t1.a_2.a_3("shortcutId", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("intentUri", new t1.a_2.a_3("intentUri", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("id", new t1.a_2.a_3("id", "INTEGER", true, 1, null, 1));
                _columnsShortcutsModel.put("feature", new t1.a_2.a_3("feature", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("priority", new t1.a_2.a_3("priority", "INTEGER", true, 0, null, 1));
                _columnsShortcutsModel.put("order", new t1.a_2.a_3("order", "INTEGER", true, 0, null, 1));
                _columnsShortcutsModel.put("state", new t1.a_2.a_3("state", "INTEGER", true, 0, null, 1));
                _columnsShortcutsModel.put("icon", new t1.a_2.a_3("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysShortcutsModel = new HashSet<>(0);
                final HashSet<t1.a_2.d_2> _indicesShortcutsModel = new HashSet<t1.a_2.d_2>(1);
                _indicesShortcutsModel.add(new t1.a_2.d_2("index_ShortcutsModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final t1.a_2 _infoShortcutsModel = new t1.a_2("ShortcutsModel", _columnsShortcutsModel, _foreignKeysShortcutsModel, _indicesShortcutsModel);
                final t1.a_2 _existingShortcutsModel = t1.a_2.a(db, "ShortcutsModel");
                if (!_infoShortcutsModel.equals(_existingShortcutsModel)) {
                    return new r_2.b_2("ShortcutsModel(com.evrorio.searchEVO.roomDB.ShortcutsModel).\n Expected:\n" + _infoShortcutsModel + "\n Found:\n" + _existingShortcutsModel, false);
                }
                final HashMap<String, t1.a_2.a_3> _columnsSearchModel = new HashMap<String, t1.a_2.a_3>(17);
                _columnsSearchModel.put("name", new t1.a_2.a_3("name", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("pinyin", new t1.a_2.a_3("pinyin", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("initials", new t1.a_2.a_3("initials", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("pkgName", new t1.a_2.a_3("pkgName", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("tag", new t1.a_2.a_3("tag", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("url", new t1.a_2.a_3("url", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("externUrl", new t1.a_2.a_3("externUrl", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("targetClass", new t1.a_2.a_3("targetClass", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("otherArg", new t1.a_2.a_3("otherArg", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("lastSearchContent", new t1.a_2.a_3("lastSearchContent", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("automate", new t1.a_2.a_3("automate", "TEXT", true, 0, "''", 1));
                _columnsSearchModel.put("id", new t1.a_2.a_3("id", "INTEGER", true, 1, null, 1));
                _columnsSearchModel.put("feature", new t1.a_2.a_3("feature", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("priority", new t1.a_2.a_3("priority", "INTEGER", true, 0, null, 1));
                _columnsSearchModel.put("order", new t1.a_2.a_3("order", "INTEGER", true, 0, null, 1));
                _columnsSearchModel.put("state", new t1.a_2.a_3("state", "INTEGER", true, 0, null, 1));
                _columnsSearchModel.put("icon", new t1.a_2.a_3("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysSearchModel = new HashSet<>(0);
                // This set is empty because SearchModel has no index in a().
                final HashSet<t1.a_2.d_2> _indicesSearchModel = new HashSet<t1.a_2.d_2>(0);
                final t1.a_2 _infoSearchModel = new t1.a_2("SearchModel", _columnsSearchModel, _foreignKeysSearchModel, _indicesSearchModel);
                final t1.a_2 _existingSearchModel = t1.a_2.a(db, "SearchModel");
                if (!_infoSearchModel.equals(_existingSearchModel)) {
                    return new r_2.b_2("SearchModel(com.evrorio.searchEVO.roomDB.SearchModel).\n Expected:\n" + _infoSearchModel + "\n Found:\n" + _existingSearchModel, false);
                }
                final HashMap<String, t1.a_2.a_3> _columnsContactModel = new HashMap<String, t1.a_2.a_3>(12);
                _columnsContactModel.put("name", new t1.a_2.a_3("name", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("pinyin", new t1.a_2.a_3("pinyin", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("initials", new t1.a_2.a_3("initials", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("phone", new t1.a_2.a_3("phone", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("email", new t1.a_2.a_3("email", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("rawId", new t1.a_2.a_3("rawId", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("id", new t1.a_2.a_3("id", "INTEGER", true, 1, null, 1));
                _columnsContactModel.put("feature", new t1.a_2.a_3("feature", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("priority", new t1.a_2.a_3("priority", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("order", new t1.a_2.a_3("order", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("state", new t1.a_2.a_3("state", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("icon", new t1.a_2.a_3("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysContactModel = new HashSet<>(0);
                final HashSet<t1.a_2.d_2> _indicesContactModel = new HashSet<t1.a_2.d_2>(1);
                _indicesContactModel.add(new t1.a_2.d_2("index_ContactModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final t1.a_2 _infoContactModel = new t1.a_2("ContactModel", _columnsContactModel, _foreignKeysContactModel, _indicesContactModel);
                final t1.a_2 _existingContactModel = t1.a_2.a(db, "ContactModel");
                if (!_infoContactModel.equals(_existingContactModel)) {
                    return new r_2.b_2("ContactModel(com.evrorio.searchEVO.roomDB.ContactModel).\n Expected:\n" + _infoContactModel + "\n Found:\n" + _existingContactModel, false);
                }
                final HashMap<String, t1.a_2.a_3> _columnsPinModel = new HashMap<String, t1.a_2.a_3>(9);
                _columnsPinModel.put("content", new t1.a_2.a_3("content", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("pinyin", new t1.a_2.a_3("pinyin", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("initials", new t1.a_2.a_3("initials", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("id", new t1.a_2.a_3("id", "INTEGER", true, 1, null, 1));
                _columnsPinModel.put("feature", new t1.a_2.a_3("feature", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("priority", new t1.a_2.a_3("priority", "INTEGER", true, 0, null, 1));
                _columnsPinModel.put("order", new t1.a_2.a_3("order", "INTEGER", true, 0, null, 1));
                _columnsPinModel.put("state", new t1.a_2.a_3("state", "INTEGER", true, 0, null, 1));
                _columnsPinModel.put("icon", new t1.a_2.a_3("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysPinModel = new HashSet<>(0);
                final HashSet<t1.a_2.d_2> _indicesPinModel = new HashSet<t1.a_2.d_2>(0);
                final t1.a_2 _infoPinModel = new t1.a_2("PinModel", _columnsPinModel, _foreignKeysPinModel, _indicesPinModel);
                final t1.a_2 _existingPinModel = t1.a_2.a(db, "PinModel");
                if (!_infoPinModel.equals(_existingPinModel)) {
                    return new r_2.b_2("PinModel(com.evrorio.searchEVO.roomDB.PinModel).\n Expected:\n" + _infoPinModel + "\n Found:\n" + _existingPinModel, false);
                }
                final HashMap<String, t1.a_2.a_3> _columnsHistoryModel = new HashMap<String, t1.a_2.a_3>(10);
                _columnsHistoryModel.put("content", new t1.a_2.a_3("content", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("pinyin", new t1.a_2.a_3("pinyin", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("initials", new t1.a_2.a_3("initials", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("date", new t1.a_2.a_3("date", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("id", new t1.a_2.a_3("id", "INTEGER", true, 1, null, 1));
                _columnsHistoryModel.put("feature", new t1.a_2.a_3("feature", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("priority", new t1.a_2.a_3("priority", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("order", new t1.a_2.a_3("order", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("state", new t1.a_2.a_3("state", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("icon", new t1.a_2.a_3("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysHistoryModel = new HashSet<>(0);
                final HashSet<t1.a_2.d_2> _indicesHistoryModel = new HashSet<t1.a_2.d_2>(1);
                _indicesHistoryModel.add(new t1.a_2.d_2("index_HistoryModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final t1.a_2 _infoHistoryModel = new t1.a_2("HistoryModel", _columnsHistoryModel, _foreignKeysHistoryModel, _indicesHistoryModel);
                final t1.a_2 _existingHistoryModel = t1.a_2.a(db, "HistoryModel");
                if (!_infoHistoryModel.equals(_existingHistoryModel)) {
                    return new r_2.b_2("HistoryModel(com.evrorio.searchEVO.roomDB.HistoryModel).\n Expected:\n" + _infoHistoryModel + "\n Found:\n" + _existingHistoryModel, false);
                }
                // The null message with true is reached only after all six tables compared equal.
                return new r_2.b_2(null, true);
            }
        });
        final Context context = config.a;
        // Context is passed to g_2.f together with the name "context" before it goes into the
        // configuration.
        g_2.f(context, "context");
        final c_2.b_2 configuration = new c_2.b_2(context, config.b, _openCallback);
        return config.c.a(configuration);
    }

    @Override
    public final List f(LinkedHashMap autoMigrationSpecs) {
        // The passed map is not read. Both migration objects are built new on each call, in the
        // order First then Second.
        return Arrays.asList(new s1.a_2[]{new FirstAutoMigration(), new SecondAutoMigration()});
    }

    @Override
    public final Set<Class<Object>> h() {
        // A fresh empty set is returned on every call.
        return new HashSet<Class<Object>>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        // All six DAO types appear as keys, each with an empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AppUsageRepository.class, Collections.emptyList());
        _typeConvertersMap.put(HistoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(SearchDao.class, Collections.emptyList());
        _typeConvertersMap.put(ContactDao.class, Collections.emptyList());
        _typeConvertersMap.put(ShortcutDao.class, Collections.emptyList());
        _typeConvertersMap.put(PinDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Double-checked locking. The unlocked read serves every call after the first. On null, the
     * lock and second check ensure that concurrent first callers build only one instance, and all
     * later calls return that same object.
     */
    @Override
    public final AppUsageRepository createAppDao() {
        if (appDao != null) {
            return appDao;
        } else {
            // All six create methods lock on this same database object, so first-time creation of
            // different DAOs runs one at a time. Other code that synchronizes on the database also
            // contends for this lock.
            synchronized (this) {
                if (appDao == null) {
                    appDao = new AppUsageRepository_Impl(this);
                }
                return appDao;
            }
        }
    }

    /**
     * Same double-checked pattern as createAppDao, for the contact DAO.
     */
    @Override
    public final ContactDao createContactDao() {
        if (contactDao != null) {
            return contactDao;
        } else {
            synchronized (this) {
                if (contactDao == null) {
                    contactDao = new ContactDao_Impl(this);
                }
                return contactDao;
            }
        }
    }

    /**
     * Same double-checked pattern as createAppDao, for the pin DAO.
     */
    @Override
    public final PinDao createPinDao() {
        if (pinDao != null) {
            return pinDao;
        } else {
            synchronized (this) {
                if (pinDao == null) {
                    pinDao = new PinDao_Impl(this);
                }
                return pinDao;
            }
        }
    }

    /**
     * Same double-checked pattern as createAppDao, for the shortcut DAO.
     */
    @Override
    public final ShortcutDao createShortcutDao() {
        if (shortcutDao != null) {
            return shortcutDao;
        } else {
            synchronized (this) {
                if (shortcutDao == null) {
                    shortcutDao = new ShortcutDao_Impl(this);
                }
                return shortcutDao;
            }
        }
    }

    /**
     * Same double-checked pattern as createAppDao, for the search DAO.
     */
    @Override
    public final SearchDao createSearchDao() {
        if (searchDao != null) {
            return searchDao;
        } else {
            synchronized (this) {
                if (searchDao == null) {
                    searchDao = new SearchDao_Impl(this);
                }
                return searchDao;
            }
        }
    }

    /**
     * Same double-checked pattern as createAppDao, for the history DAO.
     */
    @Override
    public final HistoryDao createHistoryDao() {
        if (historyDao != null) {
            return historyDao;
        } else {
            synchronized (this) {
                if (historyDao == null) {
                    historyDao = new HistoryDao_Impl(this);
                }
                return historyDao;
            }
        }
    }
}
