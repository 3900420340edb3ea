/*
 * Opens the SQLite file SearchEvo.db at schema version 12 through ORMLite, and creates or migrates
 * the tables of the model classes. A fresh database runs onCreate, which creates all eight tables
 * at their current shape; an older file runs onUpgrade instead. In onUpgrade, each version block
 * is a separate if statement checked in ascending order, so every block newer than the stored
 * version runs once, in sequence. getInstance hands out one shared helper.
 */
package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * 数据库的操作帮助类
 */

public class SearchDbHelper extends OrmLiteSqliteOpenHelper {
    public static SearchDbHelper instance;

    public SearchDbHelper(Context context) {
        // Raising this number is what makes Android call onUpgrade with the stored version as
        // oldVersion; a new schema change needs both a higher number here and a matching
        // oldVersion block below.
        super(context, "SearchEvo.db", null, 12);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // All creates share one try, so if one throws, the tables after it in this list are not
        // created, and the error is only printed.
        try {
            TableUtils.createTable(connectionSource, HistoryModel.class);
            TableUtils.createTable(connectionSource, SearchEModel.class);
            TableUtils.createTable(connectionSource, AppEntry.class);
            TableUtils.createTable(connectionSource, ClipModel.class);
            TableUtils.createTable(connectionSource, FunctionModel.class);
            TableUtils.createTable(connectionSource, ContactEntry.class);
            TableUtils.createTable(connectionSource, DiscardedAppEntry.class);
            TableUtils.createTable(connectionSource, ShortcutModel.class);
        } catch (SQLException | java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Blocks are not else-if: upgrading from version 5, for example, skips the first three
        // blocks and runs the <6, <7, <10 and <12 blocks in that order.
        if (oldVersion < 2) {
            // ALTER TABLE ADD COLUMN without a DEFAULT clause leaves existing rows with NULL in
            // the new column, not the empty-string defaultValue declared on the model.
            sqLiteDatabase.execSQL("ALTER TABLE `t_searchE` ADD COLUMN tag TEXT ;");
        }
        if (oldVersion < 4) {
            try {
                // With ignoreErrors set to true, dropping a missing table does not throw; each
                // drop-then-create rebuilds the table at the current class shape and discards its
                // rows.
                TableUtils.dropTable(connectionSource, AppEntry.class, true);
                TableUtils.createTable(connectionSource, AppEntry.class);
                TableUtils.dropTable(connectionSource, ContactEntry.class, true);
                TableUtils.createTable(connectionSource, ContactEntry.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 5) {
            try {
                TableUtils.createTable(connectionSource, DiscardedAppEntry.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 6) {
            sqLiteDatabase.execSQL("ALTER TABLE `t_searchE` ADD COLUMN externUrl TEXT ;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_searchE` ADD COLUMN className TEXT ;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_searchE` ADD COLUMN otherArg TEXT ;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_searchE` ADD COLUMN preparationJSON TEXT ;");
        }
        if (oldVersion < 7) {
            try {
                TableUtils.dropTable(connectionSource, AppEntry.class, true);
                TableUtils.createTable(connectionSource, AppEntry.class);
                TableUtils.dropTable(connectionSource, ContactEntry.class, true);
                TableUtils.createTable(connectionSource, ContactEntry.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 10) {
            try {
                TableUtils.dropTable(connectionSource, AppEntry.class, true);
                TableUtils.createTable(connectionSource, AppEntry.class);
                TableUtils.dropTable(connectionSource, ShortcutModel.class, true);
                TableUtils.createTable(connectionSource, ShortcutModel.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
            // These columns extend t_func in place, so its existing rows survive, unlike the
            // tables rebuilt above.
            sqLiteDatabase.execSQL("ALTER TABLE `t_func` ADD COLUMN pinyin TEXT ;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_func` ADD COLUMN pinyinFP TEXT ;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_func` ADD COLUMN pkgName TEXT ;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_func` ADD COLUMN className TEXT ;");
        }
        if (oldVersion < 12) {
            try {
                TableUtils.dropTable(connectionSource, ContactEntry.class, true);
                TableUtils.createTable(connectionSource, ContactEntry.class);
                TableUtils.dropTable(connectionSource, AppEntry.class, true);
                TableUtils.createTable(connectionSource, AppEntry.class);
                TableUtils.dropTable(connectionSource, ShortcutModel.class, true);
                TableUtils.createTable(connectionSource, ShortcutModel.class);
            } catch (java.sql.SQLException e) {
                // A failure here skips the rest of this block only; later version blocks still
                // run.
                e.printStackTrace();
            }
        }
    }

    /**
     * synchronized stops two threads from each building a helper; the Context from the first call
     * is the one kept, and contexts passed later are ignored.
     */
    public synchronized static SearchDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchDbHelper(context);
        }
        return instance;
    }
}
