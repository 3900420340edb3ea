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
    public final AppRecordStore store;

    public AppRepository(AppRecordStore store) {
        this.store = store;
    }

    /** A view over the shared apk store (the store itself is the one shared instance). */
    public static AppRepository getInstance(Context context) {
        return new AppRepository(AppRecordStore.getApkStore(context));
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
