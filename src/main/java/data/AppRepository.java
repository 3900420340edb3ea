package data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

import app.db.AppEntry;
import app.db.AppRecordStore;

/**
 * The indexed apps (t_apk) through the shared apk store of AppRecordStore.
 */
public class AppRepository {
    private static AppRepository instance;
    public final AppRecordStore store;

    public AppRepository(AppRecordStore store) {
        this.store = store;
    }

    public static synchronized AppRepository getInstance(Context context) {
        if (instance == null) instance = new AppRepository(AppRecordStore.getApkStore(context));
        return instance;
    }

    /** The app with this row id, or null. */
    public AppInfo findById(int id) {
        AppEntry entry = store.findApkById(id);
        return entry == null ? null : new AppInfo(entry);
    }

    public AppInfo getApp(int id) {
        return findById(id);
    }

    /** The app indexed under exactly this package name, or null. */
    public AppInfo findByPackage(String packageName) {
        if (packageName == null) return null;
        try {
            AppEntry entry = store.dao.queryBuilder().where().eq("pkgName", new SelectArg(packageName)).queryForFirst();
            return entry == null ? null : new AppInfo(entry);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updateApp(AppInfo app) {
        try {
            ((Dao) store.dao).update(app.entry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
