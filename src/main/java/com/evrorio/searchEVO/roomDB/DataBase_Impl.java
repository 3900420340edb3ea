/*
 * Implements the abstract database for Room by naming the six tables the invalidation tracker
 * watches and building the open helper. That helper's delegate creates, drops, validates and
 * reopens those tables. The class also supplies the two automatic migrations and hands out one DAO
 * instance per kind. RoomOpenHelper drives the delegate methods when a file is created, upgraded
 * or opened, so createAllTables and onValidateSchema must describe exactly the same schema. The
 * six create methods share this object as their lock and cache their result in volatile fields, so
 * the lazy holders in DataBase and any direct caller get the same instance.
 */
package com.evrorio.searchEVO.roomDB;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * built instance per DAO. Each CREATE statement in createAllTables must match the expected columns
 * and indices in onValidateSchema, or every open of an existing file fails validation.
 */
@SuppressWarnings("unchecked")
public final class DataBase_Impl extends DataBase {
    /**
     * Each field caches the single DAO built by the matching create method, and null means that
     * DAO has not been requested yet. volatile lets the unlocked first read in that method see a
     * fully built object published by another thread under the lock.
     */
    public volatile AppUsageRepository_Impl appDao;
    public volatile HistoryDao_Impl historyDao;
    public volatile SearchDao_Impl searchDao;
    public volatile ContactDao_Impl contactDao;
    public volatile ShortcutDao_Impl shortcutDao;
    public volatile PinDao_Impl pinDao;

    @Override
    public void clearAllTables() {
        // assertNotMainThread throws when this runs on the main thread, unless the builder allowed
        // main-thread queries, because six deletes followed by a checkpoint and VACUUM can block
        // for a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction. If any statement throws,
            // setTransactionSuccessful is never reached and endTransaction in the finally block
            // rolls back every table. No table has a foreign key, as the empty sets in
            // onValidateSchema show, so the delete order does not matter.
            super.beginTransaction();
            // DELETE without WHERE leaves the AUTOINCREMENT counters that SQLite keeps in
            // sqlite_sequence in place, so ids handed out after a clear continue above the highest
            // id used before.
            _db.execSQL("DELETE FROM `APPModel`");
            _db.execSQL("DELETE FROM `ShortcutsModel`");
            _db.execSQL("DELETE FROM `SearchModel`");
            _db.execSQL("DELETE FROM `ContactModel`");
            _db.execSQL("DELETE FROM `PinModel`");
            _db.execSQL("DELETE FROM `HistoryModel`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs on success and on failure, so the checkpoint and VACUUM below
            // also follow a rolled-back clear.
            super.endTransaction();
            // A full WAL checkpoint copies the write-ahead log back into the main file. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When clearAllTables runs inside an outer
            // transaction, endTransaction only closes the nested level, inTransaction stays true
            // and VACUUM is skipped. Otherwise VACUUM rebuilds the file and returns the space the
            // deleted rows held.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps stay empty because the schema declares no FTS shadow tables and no views, so
        // the tracker watches only the six base tables.
        HashMap _shadowTablesMap = new HashMap<>(0);
        HashMap _viewTables = new HashMap<>(0);
        // These are the same six tables that createAllTables creates. A table added to the schema must be
        // named here too.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "APPModel", "ShortcutsModel", "SearchModel", "ContactModel", "PinModel", "HistoryModel");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // One callback pairs creation with validation, so both sides of the schema sit in
        // one place.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes a repeat run harmless. The DEFAULT on lastUsageTime (0) and
                // automate ('') reappears as the strings "0" and "''" in onValidateSchema, and the two must
                // stay identical.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `APPModel` (`name` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `userId` INTEGER NOT NULL, `lastUsageTime` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                // The unique index on feature rejects a second APPModel row with an equal feature
                // value, and ShortcutsModel, ContactModel and HistoryModel get the same index
                // below. The column `order` is an SQL keyword and is only accepted because of the
                // backticks.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_APPModel_feature` ON `APPModel` (`feature`)");
                // Every table ends with the same six columns: id, feature, priority, order, state
                // and icon, all NOT NULL. Only id is the primary key, and AUTOINCREMENT means
                // SQLite never reuses the id of a deleted row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ShortcutsModel` (`name` TEXT NOT NULL, `appName` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `ownerPkgName` TEXT NOT NULL, `targetClass` TEXT NOT NULL, `shortcutId` TEXT NOT NULL, `intentUri` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ShortcutsModel_feature` ON `ShortcutsModel` (`feature`)");
                // SearchModel and PinModel get no feature index, so duplicate feature values are
                // allowed there. Their expected index sets in onValidateSchema are empty to match.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchModel` (`name` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `pkgName` TEXT NOT NULL, `tag` TEXT NOT NULL, `url` TEXT NOT NULL, `externUrl` TEXT NOT NULL, `targetClass` TEXT NOT NULL, `otherArg` TEXT NOT NULL, `lastSearchContent` TEXT NOT NULL, `automate` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                // rawId is a plain INTEGER column with no index, so apart from id only the feature
                // index forbids duplicate contact rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactModel` (`name` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `rawId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ContactModel_feature` ON `ContactModel` (`feature`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PinModel` (`content` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                // date is NOT NULL and has no DEFAULT, so every insert into HistoryModel must
                // supply it, as must every other NOT NULL column without a default.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryModel` (`content` TEXT NOT NULL, `pinyin` TEXT NOT NULL, `initials` TEXT NOT NULL, `date` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature` TEXT NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `state` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_HistoryModel_feature` ON `HistoryModel` (`feature`)");
                // room_master_table holds the identity hash of this schema. INSERT OR REPLACE with
                // a fixed id keeps exactly one row, so a repeat run overwrites that row instead of
                // adding a second.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '309404f5f75838ebb17f8c27bcd96c52')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when the file is rebuilt from scratch instead of migrated. IF EXISTS lets
                // the drops succeed on a file where some tables are missing, and room_master_table
                // is left in place here.
                db.execSQL("DROP TABLE IF EXISTS `APPModel`");
                db.execSQL("DROP TABLE IF EXISTS `ShortcutsModel`");
                db.execSQL("DROP TABLE IF EXISTS `SearchModel`");
                db.execSQL("DROP TABLE IF EXISTS `ContactModel`");
                db.execSQL("DROP TABLE IF EXISTS `PinModel`");
                db.execSQL("DROP TABLE IF EXISTS `HistoryModel`");
                // mCallbacks is null when the builder received no callbacks, so this loop and the
                // loops in onCreate and onOpen are guarded. onDestructiveMigration reaches the
                // callbacks only after all six tables are gone.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs once for a new file, after createAllTables has built the tables, and hands
                // the database to each builder callback.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned and the tracker is bound to db before any callback runs,
                // so a callback's first query already goes through an initialized database and
                // tracker.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before the migration steps and drops the FTS content sync triggers that
                // DBUtil finds in db.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Left empty because no FTS table or view has to be rebuilt after a migration, as the
            // empty maps in createInvalidationTracker show.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Builds the expected TableInfo of each table, reads the actual one with
            // TableInfo.read and compares the two in the order APPModel, ShortcutsModel,
            // SearchModel, ContactModel, PinModel and HistoryModel. It returns at the first
            // mismatch with both dumps in the message, so a later table is reported only once the
            // earlier ones match. Room treats a false result as an error and stops the open.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The first five Column arguments are the name, the type affinity, the not-null
                // flag, the primary key position and the default as SQL text. The position is 1
                // for id and 0 for every other column. The map capacity equals the column count,
                // 12 here.
                final HashMap<String, TableInfo.Column> _columnsAPPModel = new HashMap<String, TableInfo.Column>(12);
                _columnsAPPModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("pinyin", new TableInfo.Column("pinyin", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("initials", new TableInfo.Column("initials", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("pkgName", new TableInfo.Column("pkgName", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                // The expected default "0" must match DEFAULT 0 in createAllTables. For example,
                // if a migration added lastUsageTime with no DEFAULT, TableInfo.read finds a null
                // default, equals fails and the open stops with an APPModel mismatch.
                _columnsAPPModel.put("lastUsageTime", new TableInfo.Column("lastUsageTime", "INTEGER", true, 0, "0", 1));
                _columnsAPPModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsAPPModel.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, 1));
                _columnsAPPModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsAPPModel.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsAPPModel.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsAPPModel.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                // An empty foreign key set matches a table declared without any REFERENCES clause,
                // which holds for all six tables.
                final HashSet _foreignKeysAPPModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesAPPModel = new HashSet<TableInfo.Index>(1);
                // The index name, unique flag, column list and sort order must all equal the
                // CREATE UNIQUE INDEX statement. ASC matches an index created without an explicit
                // order.
                _indicesAPPModel.add(new TableInfo.Index("index_APPModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final TableInfo _infoAPPModel = new TableInfo("APPModel", _columnsAPPModel, _foreignKeysAPPModel, _indicesAPPModel);
                final TableInfo _existingAPPModel = TableInfo.read(db, "APPModel");
                // TableInfo.equals compares the table name, columns, foreign keys and indices, so
                // a renamed or extra index on APPModel fails here just like a changed column.
                if (!_infoAPPModel.equals(_existingAPPModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "APPModel(com.evrorio.searchEVO.roomDB.APPModel).\n Expected:\n" + _infoAPPModel + "\n Found:\n" + _existingAPPModel);
                }
                // ShortcutsModel is checked the same way, with its 15 columns and its unique
                // feature index.
                final HashMap<String, TableInfo.Column> _columnsShortcutsModel = new HashMap<String, TableInfo.Column>(15);
                _columnsShortcutsModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("pinyin", new TableInfo.Column("pinyin", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("initials", new TableInfo.Column("initials", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("pkgName", new TableInfo.Column("pkgName", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("ownerPkgName", new TableInfo.Column("ownerPkgName", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("targetClass", new TableInfo.Column("targetClass", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("shortcutId", new TableInfo.Column("shortcutId", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("intentUri", new TableInfo.Column("intentUri", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsShortcutsModel.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, 1));
                _columnsShortcutsModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsShortcutsModel.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsShortcutsModel.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsShortcutsModel.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysShortcutsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesShortcutsModel = new HashSet<TableInfo.Index>(1);
                _indicesShortcutsModel.add(new TableInfo.Index("index_ShortcutsModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final TableInfo _infoShortcutsModel = new TableInfo("ShortcutsModel", _columnsShortcutsModel, _foreignKeysShortcutsModel, _indicesShortcutsModel);
                final TableInfo _existingShortcutsModel = TableInfo.read(db, "ShortcutsModel");
                if (!_infoShortcutsModel.equals(_existingShortcutsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ShortcutsModel(com.evrorio.searchEVO.roomDB.ShortcutsModel).\n Expected:\n" + _infoShortcutsModel + "\n Found:\n" + _existingShortcutsModel);
                }
                // SearchModel has 17 columns. It is the only table besides APPModel whose expected
                // columns include a default, on automate.
                final HashMap<String, TableInfo.Column> _columnsSearchModel = new HashMap<String, TableInfo.Column>(17);
                _columnsSearchModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("pinyin", new TableInfo.Column("pinyin", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("initials", new TableInfo.Column("initials", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("pkgName", new TableInfo.Column("pkgName", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("externUrl", new TableInfo.Column("externUrl", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("targetClass", new TableInfo.Column("targetClass", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("otherArg", new TableInfo.Column("otherArg", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("lastSearchContent", new TableInfo.Column("lastSearchContent", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("automate", new TableInfo.Column("automate", "TEXT", true, 0, "''", 1));
                _columnsSearchModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSearchModel.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, 1));
                _columnsSearchModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsSearchModel.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsSearchModel.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsSearchModel.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysSearchModel = new HashSet<>(0);
                // This set is empty because SearchModel has no index in createAllTables.
                final HashSet<TableInfo.Index> _indicesSearchModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearchModel = new TableInfo("SearchModel", _columnsSearchModel, _foreignKeysSearchModel, _indicesSearchModel);
                final TableInfo _existingSearchModel = TableInfo.read(db, "SearchModel");
                if (!_infoSearchModel.equals(_existingSearchModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "SearchModel(com.evrorio.searchEVO.roomDB.SearchModel).\n Expected:\n" + _infoSearchModel + "\n Found:\n" + _existingSearchModel);
                }
                // ContactModel mirrors its CREATE statement: 12 columns and the unique feature
                // index.
                final HashMap<String, TableInfo.Column> _columnsContactModel = new HashMap<String, TableInfo.Column>(12);
                _columnsContactModel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("pinyin", new TableInfo.Column("pinyin", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("initials", new TableInfo.Column("initials", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("rawId", new TableInfo.Column("rawId", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsContactModel.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, 1));
                _columnsContactModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsContactModel.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysContactModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesContactModel = new HashSet<TableInfo.Index>(1);
                _indicesContactModel.add(new TableInfo.Index("index_ContactModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final TableInfo _infoContactModel = new TableInfo("ContactModel", _columnsContactModel, _foreignKeysContactModel, _indicesContactModel);
                final TableInfo _existingContactModel = TableInfo.read(db, "ContactModel");
                if (!_infoContactModel.equals(_existingContactModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContactModel(com.evrorio.searchEVO.roomDB.ContactModel).\n Expected:\n" + _infoContactModel + "\n Found:\n" + _existingContactModel);
                }
                final HashMap<String, TableInfo.Column> _columnsPinModel = new HashMap<String, TableInfo.Column>(9);
                _columnsPinModel.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("pinyin", new TableInfo.Column("pinyin", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("initials", new TableInfo.Column("initials", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPinModel.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, 1));
                _columnsPinModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsPinModel.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsPinModel.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsPinModel.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysPinModel = new HashSet<>(0);
                // Like SearchModel, PinModel expects no index. An index added to PinModel in
                // createAllTables needs a matching entry in this set, or validation fails.
                final HashSet<TableInfo.Index> _indicesPinModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPinModel = new TableInfo("PinModel", _columnsPinModel, _foreignKeysPinModel, _indicesPinModel);
                final TableInfo _existingPinModel = TableInfo.read(db, "PinModel");
                if (!_infoPinModel.equals(_existingPinModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "PinModel(com.evrorio.searchEVO.roomDB.PinModel).\n Expected:\n" + _infoPinModel + "\n Found:\n" + _existingPinModel);
                }
                // HistoryModel is the last table checked, with 10 columns and a unique feature
                // index.
                final HashMap<String, TableInfo.Column> _columnsHistoryModel = new HashMap<String, TableInfo.Column>(10);
                _columnsHistoryModel.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("pinyin", new TableInfo.Column("pinyin", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("initials", new TableInfo.Column("initials", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHistoryModel.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, 1));
                _columnsHistoryModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsHistoryModel.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysHistoryModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesHistoryModel = new HashSet<TableInfo.Index>(1);
                _indicesHistoryModel.add(new TableInfo.Index("index_HistoryModel_feature", true, Arrays.asList("feature"), Arrays.asList("ASC")));
                final TableInfo _infoHistoryModel = new TableInfo("HistoryModel", _columnsHistoryModel, _foreignKeysHistoryModel, _indicesHistoryModel);
                final TableInfo _existingHistoryModel = TableInfo.read(db, "HistoryModel");
                if (!_infoHistoryModel.equals(_existingHistoryModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "HistoryModel(com.evrorio.searchEVO.roomDB.HistoryModel).\n Expected:\n" + _infoHistoryModel + "\n Found:\n" + _existingHistoryModel);
                }
                // This is reached only when all six tables match their expected layout.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "309404f5f75838ebb17f8c27bcd96c52");
        // config.context and config.name come from the database builder. A null name gives an
        // in-memory database with no file on disk.
        final Context context = config.context;
        // The builder checks that the context is not null before it goes into the
        // configuration.
        final SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(_openCallback).build();
        // The factory the builder was given creates the helper. The database file is opened only
        // when a readable or writable database is first requested from it.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // The spec map is not read, because getRequiredAutoMigrationSpecs asks for no
        // AutoMigrationSpec. Room registers both objects and chooses between them by their start
        // and end versions, not by their position in this list.
        return Arrays.asList(new Migration[]{new FirstAutoMigration(), new SecondAutoMigration()});
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // An empty set tells Room that the builder needs to supply no AutoMigrationSpec instances
        // for these migrations.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, meaning none of them needs a type converter from the
        // builder. Room checks the converters given to the builder against this map.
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
     * Uses double-checked locking. The unlocked read returns the cached DAO on the fast path. On
     * null, the method locks this database object and checks again, so two threads that both saw
     * null still build only one instance. The lazy holders in DataBase call these methods, so a
     * holder and a direct call return the same object.
     */
    @Override
    public final AppUsageRepository createAppDao() {
        if (appDao != null) {
            return appDao;
        } else {
            synchronized (this) {
                if (appDao == null) {
                    appDao = new AppUsageRepository_Impl(this);
                }
                return appDao;
            }
        }
    }

    /**
     * Follows the same pattern as createAppDao, with contactDao as its cache. DataBase keeps a
     * contactDaoHolder for it but offers no getter.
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
     * DataBase offers pinDaoHolder but no getter for it, so callers reach this instance through
     * that holder or through this method.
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
     * The shortcut DAO follows the same lock-and-recheck pattern; getShortcutDao in DataBase
     * reaches it through shortcutDaoHolder.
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
     * The search DAO is built once in the same way and returned by getSearchDao through
     * searchDaoHolder.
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
     * The same lock, this database object, guards all six fields, so building one DAO briefly
     * blocks a concurrent first request for any other.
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
