/*
 * Gives one ORMLite Dao per kind of record, picked by the type code passed to the constructor,
 * over the connection source of SearchDbHelper. The dao field is declared for AppEntry, but for
 * other types it holds a Dao of another entity class through raw casts. Search methods therefore
 * name columns as strings, and find and save methods cast rows to the entity class that belongs to
 * the store's type, so a caller must use the methods that fit its store. Four static getters
 * create one shared store each, on first use. Most methods catch SQLException, print it, and
 * return an empty list, null, 0 or nothing.
 */
package app.db;

import android.content.Context;

import app.shortcut.SqlErrorUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppRecordStore {
    /**
     * Type codes that pick the entity class in the constructor; several switches below test the
     * raw numbers (0 apk, 1 discarded apk, 2 contact, 3 func, 4 history, 5 clip) rather than these
     * names.
     */
    public static final int TYPE_APK=0;
    public static final int TYPE_APK_DISCARD=1;
    public static final int TYPE_CONTACT=2;
    public static final int TYPE_FUNC=3;
    public static final int TYPE_HISTORY=4;
    public static final int TYPE_CLIP=5;
    public static final int TYPE_SEARCHE=6;
    public static final int TYPE_TAG=7;
    /**
     * Declared for AppEntry but holds the Dao of whichever entity the type selects; it stays null
     * if createDao throws, and every later query on this store then fails with
     * NullPointerException.
     */
    public  Dao<AppEntry, Integer> dao;
    public static AppRecordStore apkStore;
    public static AppRecordStore discardStore;
    public static AppRecordStore contactStore;
    public  static AppRecordStore funcStore;
    public static AppRecordStore historyStore;
    public static AppRecordStore clipStore;
    public static AppRecordStore searchStore;
    public static AppRecordStore tagStore;
    public final int type;
    /**
     * A type code outside 0 to 7 falls to the default branch and gets an AppEntry Dao, the same as
     * TYPE_APK.
     */
    public AppRecordStore(Context context,int type) {
        this.type=type;
        try {
            switch (type){
                case TYPE_APK:dao= DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), AppEntry.class);break;
                // The raw (Dao) cast is what lets a Dao for another entity class be stored in the
                // AppEntry-typed field.
                case TYPE_APK_DISCARD:dao= (Dao) DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), DiscardedAppEntry.class);break;
                case TYPE_CONTACT:dao= (Dao) DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), ContactEntry.class);break;
                case TYPE_FUNC:dao= (Dao) DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), FunctionModel.class);break;
                case TYPE_HISTORY:dao= (Dao) DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), HistoryModel.class);break;
                case TYPE_CLIP:dao= (Dao) DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), ClipModel.class);break;
                case TYPE_SEARCHE:dao= (Dao) DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), SearchEModel.class);break;
                case TYPE_TAG:dao= (Dao) DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), ShortcutModel.class);break;
                default:dao= DaoManager.createDao(SearchDbHelper.getInstance(context).getConnectionSource(), AppEntry.class);break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's Context is used to build the store; later calls ignore their argument
     * and return the same instance.
     */
    public static AppRecordStore getApkStore(Context context){
        if (apkStore == null){
            apkStore=new AppRecordStore(context,TYPE_APK);
        }
        return apkStore;
    }
    public static AppRecordStore getFuncStore(Context context){
        if (funcStore == null){
            funcStore=new AppRecordStore(context,TYPE_FUNC);
        }
        return funcStore;
    }

    public static AppRecordStore getSearchStore(Context context){
        if (searchStore == null){
            searchStore=new AppRecordStore(context,TYPE_SEARCHE);
        }
        return searchStore;
    }

    public static AppRecordStore getTagStore(Context context){
        if (tagStore == null){
            tagStore=new AppRecordStore(context,TYPE_TAG);
        }
        return tagStore;
    }

    /**
     * The input is wrapped in % on both sides and is not escaped, so "138" matches any phone
     * containing 138, and % or _ typed by the user act as wildcards. The store must have a phone
     * column, which of the entities here only the contact store has.
     */
    public List<ContactEntry> searchContacts(String contactPhone) {
        try {
            Where<AppEntry, Integer> qb = dao.queryBuilder().where();
            qb.like("phone", "%" + contactPhone + "%");
            // The cast through a raw List turns the AppEntry-typed result into ContactEntry
            // without a check; the elements are ContactEntry only when this is the contact store.
            return (List<ContactEntry>) (List) qb.query();
        } catch (SQLException e) {
            return SqlErrorUtil.emptyListOnError(e);
        }
    }

    /**
     * Contact store only: the contacts whose "phone" equals number exactly. On error this returns
     * an empty list.
     */
    public List<ContactEntry> findByNumber(String number) {
        try {
            Where<AppEntry, Integer> qb = dao.queryBuilder().where();
            // SelectArg binds the number as a statement parameter, so unlike searchContacts the
            // text is matched exactly and no wildcards apply.
            qb.eq("phone", new SelectArg(number));
            return (List<ContactEntry>) (List) qb.query();
        } catch (SQLException e) {
            return SqlErrorUtil.emptyListOnError(e);
        }
    }

    public List<AppEntry> findByPkgName(String name) {
        try {
            Where<AppEntry, Integer> qb = dao.queryBuilder().where();
            // No % is added, so this is an exact match unless the name has LIKE wildcards; an
            // underscore in a package name matches any single character, so "com.a_b" also matches
            // "com.axb".
            qb.like("pkgName", name);
            return qb.query();
        } catch (SQLException e) {
            return SqlErrorUtil.emptyListOnError(e);
        }
    }

    /**
     * Every branch runs the same query: a substring match on the name column, so "Cam" finds
     * "Camera". The store's entity must have a name column; the discarded-apk store has none, so
     * on it the query raises SQLException and the result is an empty list.
     */
    public List searchByName(String name) {
        List apks;
        switch (type){
            case 0:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("name", "%" + name + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                } break;
            case 2:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("name", "%" + name + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                } break;
            case 3:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("name", "%" + name + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }break;
            default:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("name", "%" + name + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                } break;
        }
        return apks;
    }

    /**
     * Returns the first row whose pinId equals the argument, or null when none matches or the
     * query fails; callers get the key by hashing name and package the same way the entity
     * constructors do.
     */
    public AppEntry findByPinId(Integer pinId) {
        try {
            Where<AppEntry, Integer> qb = dao.queryBuilder().where();
            qb.eq("pinId", pinId);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches a substring of pinyinFP in every branch. Names with fewer than two initials were
     * stored with an empty pinyinFP, so a non-empty query never finds them, while an empty query
     * builds "%%" and returns every row.
     */
    public List searchByPinyinInitials(String pinyin) {
        List apks;
        switch (type){
            case 0:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyinFP", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 2:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyinFP", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 3:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyinFP", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }break;
            default:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyinFP", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
        }
        return apks;
    }

    /**
     * Same substring search as searchByPinyinInitials, but on the full pinyin column, for every
     * type.
     */
    public List searchByPinyin(String pinyin) {
        List apks;
        switch (type){
            case 0:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyin", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 2:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyin", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 3:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyin", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            default:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pinyin", "%" + pinyin + "%");
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
        }
        return apks;
    }


    /**
     * Only the apk store (type 0) wraps the input in %: there "tencent" finds "com.tencent.mm".
     * Every other type uses the input as the whole pattern, so on them this behaves like
     * findByPkgName and "tencent" only finds a package named exactly "tencent".
     */
    public List searchByPkgNameLike(String pkgName) {
        List apks;
        switch (type){
            case 0: try {
                Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                qb.like("pkgName", "%" + pkgName + "%");
                apks = qb.query();
            } catch (SQLException e) {
                e.printStackTrace();
                apks = new ArrayList<>();
            }
            break;
            default:
                try {
                    Where<AppEntry, Integer> qb = dao.queryBuilder().where();
                    qb.like("pkgName", pkgName);
                    apks = qb.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
        }
        return apks;
    }


    public void clearTable() {
        switch (type){
            case TYPE_APK:try {
                dao.executeRaw("delete from t_apk");
                // The two statements run separately; if the update fails, the rows are already
                // gone but the counter is not reset. When the table has no row in sqlite_sequence,
                // the update changes nothing.
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_apk'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            case TYPE_APK_DISCARD:try {
                dao.executeRaw("delete from t_apkDiscard");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_apkDiscard'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            case TYPE_FUNC:try {
                dao.executeRaw("delete from t_func");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_func'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            case TYPE_HISTORY:try {
                dao.executeRaw("delete from t_histroy");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_histroy'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            case TYPE_CLIP:try {
                dao.executeRaw("delete from t_clip");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_clip'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            case TYPE_SEARCHE:try {
                dao.executeRaw("delete from t_searchE");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_searchE'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            case TYPE_CONTACT:try {
                dao.executeRaw("delete from t_contact");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_contact'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            case TYPE_TAG:try {
                dao.executeRaw("delete from t_shortcut");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_shortcut'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
            // Types without their own case run the t_searchE statements.
            default:try {
                dao.executeRaw("delete from t_searchE");
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='t_searchE'");
            } catch (SQLException e) {
                e.printStackTrace();
            }break;
        }
    }


    /**
     * Every branch does the same thing: it removes the row with this primary key, and an id with
     * no row deletes nothing.
     */
    public void deleteById(Integer id){
        switch (type){
            case 4:
                try {
                    dao.deleteById(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
            case 3:
                try {
                    dao.deleteById(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
            case 5:
                try {
                    dao.deleteById(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
            default:
                try {
                    dao.deleteById(id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
        }
    }


    /**
     * Same query as listByPriorityAsc except that the second argument to orderBy is true. Entries made
     * by the constructors start at priority -1.
     */
    public List listByPriorityDesc(){
        List list;
        switch (type){
            case 4:
                try {
                    QueryBuilder<AppEntry, Integer> queryHelper = dao.queryBuilder();
                    // In ORMLite a true second argument means ascending order, so the lowest
                    // priority comes first: rows with priorities 5, -1 and 2 come back as -1, 2,
                    // 5.
                    queryHelper.orderBy("priority", true);
                    list = queryHelper.query();
                } catch (SQLException e) {
                    // Any SQLException is handed to SqlErrorUtil, and its return value becomes the
                    // result.
                    list = SqlErrorUtil.emptyListOnError(e);
                }break;
            case 3:
                try {
                    QueryBuilder<AppEntry, Integer> queryHelper = dao.queryBuilder();
                    queryHelper.orderBy("priority", true);
                    list = queryHelper.query();
                } catch (SQLException e) {
                    list = SqlErrorUtil.emptyListOnError(e);
                }break;
            default:
                try {
                    QueryBuilder<AppEntry, Integer> queryHelper = dao.queryBuilder();
                    queryHelper.orderBy("priority", true);
                    list = queryHelper.query();
                } catch (SQLException e) {
                    list = SqlErrorUtil.emptyListOnError(e);
                }break;
        }
        return list;
    }

    /**
     * Passing false to orderBy sorts priority in descending order, so rows with priorities 5, -1
     * and 2 come back as 5, 2, -1. The order of rows with equal priority is not fixed by the
     * query.
     */
    public List listByPriorityAsc(){
        List apks;
        switch (type){
            case 0:
                try {
                    QueryBuilder<AppEntry, Integer> queryHelper = dao.queryBuilder();
                    queryHelper.orderBy("priority", false);
                    apks = queryHelper.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }break;
            default:
                try {
                    QueryBuilder<AppEntry, Integer> queryHelper = dao.queryBuilder();
                    queryHelper.orderBy("priority", false);
                    apks = queryHelper.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }break;
        }
        return apks;
    }

    /**
     * Every branch calls queryForAll with no ORDER BY, so the list is in whatever order the
     * database returns; an error gives an empty list.
     */
    public List listAll() {
        List apks;
        switch (type){
            case 1:
                try {
                    apks = dao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 2:
                try {
                    apks = dao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 3:
                try {
                    apks = dao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 5:
                try {
                    apks = dao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            case 0:
                try {
                    apks = dao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }
                break;
            default:
                try {
                    apks = dao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                    apks = new ArrayList<>();
                }break;
        }
        return apks;
    }

    /**
     * Type 4 reads the history row and every other type reads a clip row. A missing id makes the
     * finder return null, and getContent then throws NullPointerException. Casting to the wrong
     * entity class throws ClassCastException.
     */
    public  String getNameById(Integer id){
        switch (type){
            case 4: return findHistoryById(id).getContent();
            default:return findClipById(id).getContent();
        }
    }


    /**
     * A query error also returns 0, so callers cannot tell a failed count from an empty table.
     */
    public long countRecords(){
        switch (type){
            case 0:
                try {
                    return dao.countOf();
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
            case 2:
                try {
                    return dao.countOf();
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
            case 5:
                try {
                    return dao.countOf();
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
            default:
                try {
                    return dao.countOf();
                } catch (SQLException e) {
                    e.printStackTrace();
                }break;
        }
        return 0;
    }

    /**
     * Meant for the history store. It takes the row with the highest id and inserts model only if
     * its content differs from that row's, so saving "news" right after "news" adds nothing. It
     * never updates an existing row, and if the lookup fails lastRecord stays null and model is
     * inserted.
     */
    public void saveOrUpdateHistory(HistoryModel model){
        HistoryModel lastRecord=null;
        try {
            QueryBuilder<AppEntry, Integer> queryHelper = dao.queryBuilder();
            queryHelper.orderBy("id", false);
            // The cast through Object is needed because the dao is typed for AppEntry while this
            // store's rows are HistoryModel.
            lastRecord = (HistoryModel) (Object) queryHelper.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            // skip saving when the newest record already has the same content
            if (lastRecord==null||!model.getContent().equals(lastRecord.getContent())) {
                ((Dao) dao).create(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    /**
     * ORMLite's delete(T) removes the row whose id matches the model's id field, so the model
     * needs the id it was given on insert.
     */
    public void deleteClip(ClipModel model){
        try {
            ((Dao) dao).delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives 1 for an empty table. Otherwise it takes the element of listAll at index count - 1 and
     * adds one to its id: with three rows it reads index 2, and if that row's id is 7 the result
     * is 8. The row is cast to ClipModel, so this works only on the clip store.
     */
    public Integer nextId(){
        if ((int)countRecords()==0){
            return 1;
        }else {
            ClipModel record = (ClipModel) listAll().get((int)countRecords()-1);
            return record.getId()+1;
        }
    }

    public void saveClip(ClipModel model){
        try {
            ((Dao) dao).create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter type hides the field of the same name, so the query compares the type column,
     * not this store's type code. The result is the first row that matches both conditions, or
     * null when none does or the query fails.
     */
    public ClipModel findByTypeAndExternId(Integer type,Integer externId){
        try {
            Where where = dao.queryBuilder().where();
            where.eq("type", type);
            // join both conditions with AND
            where.and();
            where.eq("externId", externId);
            // The raw Where gives back an Object, so this cast to ClipModel holds only on the clip
            // store.
            return (ClipModel) where.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * ORMLite's create inserts the row and writes the generated id back into the model; the raw
     * Dao cast is needed because the dao field is typed for AppEntry.
     */
    public void saveFunc(FunctionModel model){
        try {
            ((Dao) dao).create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveSearch(SearchEModel model){
        try {
            ((Dao) dao).create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveTag(ShortcutModel model){
        try {
            ((Dao) dao).create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public AppEntry findApkById(Integer id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ContactEntry findContactById(Integer id) {
        try {
            // Reads a row of the store's own entity class; on a store of another type the cast
            // throws ClassCastException instead of returning null.
            return (ContactEntry) (Object) dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public FunctionModel findFuncById(Integer id) {
        try {
            return (FunctionModel) (Object) dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public HistoryModel findHistoryById(Integer id) {
        try {
            return (HistoryModel) (Object) dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ClipModel findClipById(Integer id) {
        try {
            return (ClipModel) (Object) dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SearchEModel findSearchById(Integer id) {
        try {
            return (SearchEModel) (Object) dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
