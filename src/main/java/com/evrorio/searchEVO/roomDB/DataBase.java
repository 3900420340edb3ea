package com.evrorio.searchEVO.roomDB;

import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;

import dao.AppUsageRepository;
import dao.ContactDao;
import dao.HistoryDao;
import dao.PinDao;
import dao.SearchDao;
import dao.ShortcutDao;

/**
 * Abstract base for the database. Each DAO is reached through a holder field that wraps the
 * matching abstract create method.
 * The app opens it through db.DatabaseProvider (Room.databaseBuilder, file "SearchEvoRoom.db").
 */
@Database(entities = {APPModel.class, ShortcutsModel.class, SearchModel.class, ContactModel.class, PinModel.class, HistoryModel.class},
        version = 3, autoMigrations = {@AutoMigration(from = 1, to = 2), @AutoMigration(from = 2, to = 3)})
public abstract class DataBase extends RoomDatabase {

    /**
     * Only method references are stored here, so no create method runs while this base class is
     * being constructed and the subclass fields are still unset.
     */
    public final Lazy<AppUsageRepository> appDaoHolder = LazyKt.lazy(this::createAppDao);
    public final Lazy<HistoryDao> historyDaoHolder = LazyKt.lazy(this::createHistoryDao);
    public final Lazy<SearchDao> searchDaoHolder = LazyKt.lazy(this::createSearchDao);
    public final Lazy<ContactDao> contactDaoHolder = LazyKt.lazy(this::createContactDao);
    public final Lazy<ShortcutDao> shortcutDaoHolder = LazyKt.lazy(this::createShortcutDao);
    public final Lazy<PinDao> pinDaoHolder = LazyKt.lazy(this::createPinDao);

    public DataBase() {
        // an extra lazy holder for the pin DAO is built here and never kept
        LazyKt.lazy(this::createPinDao);
    }

    public abstract AppUsageRepository createAppDao();

    public abstract ContactDao createContactDao();

    public abstract PinDao createPinDao();

    public abstract ShortcutDao createShortcutDao();

    public abstract SearchDao createSearchDao();

    public abstract HistoryDao createHistoryDao();

    /**
     * Callers use the holder fields, not the create methods. Pin and contact DAOs have holders but
     * no getter here.
     */
    public final AppUsageRepository getAppDao() {
        return appDaoHolder.getValue();
    }

    public final ShortcutDao getShortcutDao() {
        return shortcutDaoHolder.getValue();
    }

    public final SearchDao getSearchDao() {
        return searchDaoHolder.getValue();
    }

    public final HistoryDao getHistoryDao() {
        return historyDaoHolder.getValue();
    }


}
