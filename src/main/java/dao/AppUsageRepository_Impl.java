package dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.evrorio.searchEVO.roomDB.APPModel;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.coroutines.Continuation;

/**
 * AppUsageRepository against the APPModel table, in the shape room-compiler 2.6.1 generates (written out here,
 * since the build runs no annotation processor): every method suspends and runs on Room's query
 * executor through CoroutinesRoom.
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppUsageRepository_Impl implements AppUsageRepository {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<APPModel> __insertionAdapterOfAPPModel;
  private final EntityDeletionOrUpdateAdapter<APPModel> __updateAdapterOfAPPModel;

  public AppUsageRepository_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAPPModel = new EntityInsertionAdapter<APPModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `APPModel` (`name`,`pinyin`,`initials`,`pkgName`,`userId`,`lastUsageTime`,`id`,`feature`,`priority`,`order`,`state`,`icon`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final APPModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindString(4, entity.getPkgName());
        statement.bindLong(5, entity.getUserId());
        statement.bindLong(6, entity.getLastUsageTime());
        statement.bindLong(7, entity.getId());
        statement.bindString(8, entity.getFeature());
        statement.bindLong(9, entity.getPriority());
        statement.bindLong(10, entity.getOrder());
        statement.bindLong(11, entity.getState());
        statement.bindString(12, entity.getIcon());
      }
    };
    this.__updateAdapterOfAPPModel = new EntityDeletionOrUpdateAdapter<APPModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `APPModel` SET `name` = ?,`pinyin` = ?,`initials` = ?,`pkgName` = ?,`userId` = ?,`lastUsageTime` = ?,`id` = ?,`feature` = ?,`priority` = ?,`order` = ?,`state` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final APPModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindString(4, entity.getPkgName());
        statement.bindLong(5, entity.getUserId());
        statement.bindLong(6, entity.getLastUsageTime());
        statement.bindLong(7, entity.getId());
        statement.bindString(8, entity.getFeature());
        statement.bindLong(9, entity.getPriority());
        statement.bindLong(10, entity.getOrder());
        statement.bindLong(11, entity.getState());
        statement.bindString(12, entity.getIcon());
        statement.bindLong(13, entity.getId());
      }
    };
  }

  @Override
  public Object findByFeature(final String feature, final Continuation<? super APPModel> $completion) {
    final String _sql = "SELECT * FROM APPModel WHERE feature = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feature);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<APPModel>() {
      @Override
      @Nullable
      public APPModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final APPModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_APPModel(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByPackage(final String pkgName, final Continuation<? super APPModel> $completion) {
    final String _sql = "SELECT * FROM APPModel WHERE pkgName = ? ORDER BY userId LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<APPModel>() {
      @Override
      @Nullable
      public APPModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final APPModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_APPModel(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByPackageName(final String pkgName, final Continuation<? super APPModel> $completion) {
    final String _sql = "SELECT * FROM APPModel WHERE pkgName = ? ORDER BY userId LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<APPModel>() {
      @Override
      @Nullable
      public APPModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final APPModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_APPModel(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByPackage(final String pkgName, final Continuation<? super List<APPModel>> $completion) {
    final String _sql = "SELECT * FROM APPModel WHERE pkgName = ? ORDER BY userId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<APPModel>>() {
      @Override
      @NonNull
      public List<APPModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<APPModel> _result = new ArrayList<APPModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_APPModel(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<APPModel>> $completion) {
    final String _sql = "SELECT * FROM APPModel ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<APPModel>>() {
      @Override
      @NonNull
      public List<APPModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<APPModel> _result = new ArrayList<APPModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_APPModel(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMaxOrder(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT IFNULL(MAX(`order`), 0) FROM APPModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object countApps(final Continuation<? super Long> $completion) {
    final String _sql = "SELECT COUNT(*) FROM APPModel WHERE (state & 32) = 32";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final APPModel model, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfAPPModel.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final APPModel model, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfAPPModel.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  private APPModel __entityCursorConverter_APPModel(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
    final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final int _cursorIndexOfLastUsageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsageTime");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final APPModel _entity;
    _entity = new APPModel();
    final String _tmpName;
    _tmpName = _cursor.getString(_cursorIndexOfName);
    _entity.setName(_tmpName);
    final String _tmpPinyin;
    _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
    _entity.setPinyin(_tmpPinyin);
    final String _tmpInitials;
    _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
    _entity.setInitials(_tmpInitials);
    final String _tmpPkgName;
    _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
    _entity.setPkgName(_tmpPkgName);
    final int _tmpUserId;
    _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
    _entity.setUserId(_tmpUserId);
    final long _tmpLastUsageTime;
    _tmpLastUsageTime = _cursor.getLong(_cursorIndexOfLastUsageTime);
    _entity.setLastUsageTime(_tmpLastUsageTime);
    final int _tmpId;
    _tmpId = _cursor.getInt(_cursorIndexOfId);
    _entity.setId(_tmpId);
    final String _tmpFeature;
    _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
    _entity.setFeature(_tmpFeature);
    final int _tmpPriority;
    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
    _entity.setPriority(_tmpPriority);
    final int _tmpOrder;
    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
    _entity.setOrder(_tmpOrder);
    final int _tmpState;
    _tmpState = _cursor.getInt(_cursorIndexOfState);
    _entity.setState(_tmpState);
    final String _tmpIcon;
    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
    _entity.setIcon(_tmpIcon);
    return _entity;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
