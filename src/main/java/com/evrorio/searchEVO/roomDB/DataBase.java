package com.evrorio.searchEVO.roomDB;

import r1.q_2;

import v6.f_2;

import dao.AppUsageRepository;
import dao.ContactDao;
import dao.HistoryDao;
import dao.PinDao;
import dao.SearchDao;
import dao.ShortcutDao;

/**
 * Abstract base for the database. Each DAO is reached through a holder field that wraps the
 * matching abstract create method.
 */
public abstract class DataBase extends q_2 {

    /**
     * Only method references are stored here, so no create method runs while this base class is
     * being constructed and the subclass fields are still unset.
     */
    public final f_2<AppUsageRepository> appDaoHolder = new f_2<>(this::createAppDao);
    public final f_2<HistoryDao> historyDaoHolder = new f_2<>(this::createHistoryDao);
    public final f_2<SearchDao> searchDaoHolder = new f_2<>(this::createSearchDao);
    public final f_2<ContactDao> contactDaoHolder = new f_2<>(this::createContactDao);
    public final f_2<ShortcutDao> shortcutDaoHolder = new f_2<>(this::createShortcutDao);
    public final f_2<PinDao> pinDaoHolder = new f_2<>(this::createPinDao);

    public DataBase() {
        // an extra lazy holder for the pin DAO is built here and never kept
        new f_2<>(this::createPinDao);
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
        return appDaoHolder.a();
    }

    public final ShortcutDao getShortcutDao() {
        return shortcutDaoHolder.a();
    }

    public final SearchDao getSearchDao() {
        return searchDaoHolder.a();
    }

    public final HistoryDao getHistoryDao() {
        return historyDaoHolder.a();
    }


}
