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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.evrorio.searchEVO.roomDB.ShortcutsModel;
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
 * ShortcutDao against the ShortcutsModel table, in the shape room-compiler 2.6.1 generates (written out here,
 * since the build runs no annotation processor): every method suspends and runs on Room's query
 * executor through CoroutinesRoom.
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShortcutDao_Impl implements ShortcutDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShortcutsModel> __insertionAdapterOfShortcutsModel;
  private final EntityDeletionOrUpdateAdapter<ShortcutsModel> __updateAdapterOfShortcutsModel;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ShortcutDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShortcutsModel = new EntityInsertionAdapter<ShortcutsModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `ShortcutsModel` (`name`,`appName`,`pinyin`,`initials`,`pkgName`,`ownerPkgName`,`targetClass`,`shortcutId`,`intentUri`,`id`,`feature`,`priority`,`order`,`state`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final ShortcutsModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getAppName());
        statement.bindString(3, entity.getPinyin());
        statement.bindString(4, entity.getInitials());
        statement.bindString(5, entity.getPkgName());
        statement.bindString(6, entity.getOwnerPkgName());
        statement.bindString(7, entity.getTargetClass());
        statement.bindString(8, entity.getShortcutId());
        statement.bindString(9, entity.getIntentUri());
        statement.bindLong(10, entity.getId());
        statement.bindString(11, entity.getFeature());
        statement.bindLong(12, entity.getPriority());
        statement.bindLong(13, entity.getOrder());
        statement.bindLong(14, entity.getState());
        statement.bindString(15, entity.getIcon());
      }
    };
    this.__updateAdapterOfShortcutsModel = new EntityDeletionOrUpdateAdapter<ShortcutsModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `ShortcutsModel` SET `name` = ?,`appName` = ?,`pinyin` = ?,`initials` = ?,`pkgName` = ?,`ownerPkgName` = ?,`targetClass` = ?,`shortcutId` = ?,`intentUri` = ?,`id` = ?,`feature` = ?,`priority` = ?,`order` = ?,`state` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final ShortcutsModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getAppName());
        statement.bindString(3, entity.getPinyin());
        statement.bindString(4, entity.getInitials());
        statement.bindString(5, entity.getPkgName());
        statement.bindString(6, entity.getOwnerPkgName());
        statement.bindString(7, entity.getTargetClass());
        statement.bindString(8, entity.getShortcutId());
        statement.bindString(9, entity.getIntentUri());
        statement.bindLong(10, entity.getId());
        statement.bindString(11, entity.getFeature());
        statement.bindLong(12, entity.getPriority());
        statement.bindLong(13, entity.getOrder());
        statement.bindLong(14, entity.getState());
        statement.bindString(15, entity.getIcon());
        statement.bindLong(16, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ShortcutsModel WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object getById(final int id, final Continuation<? super ShortcutsModel> $completion) {
    final String _sql = "SELECT * FROM ShortcutsModel WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ShortcutsModel>() {
      @Override
      @Nullable
      public ShortcutsModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ShortcutsModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_ShortcutsModel(_cursor);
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
  public Object findByFeature(final String feature, final Continuation<? super ShortcutsModel> $completion) {
    final String _sql = "SELECT * FROM ShortcutsModel WHERE feature = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feature);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ShortcutsModel>() {
      @Override
      @Nullable
      public ShortcutsModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ShortcutsModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_ShortcutsModel(_cursor);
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
  public Object loadByPackage(final String pkgName, final Continuation<? super List<ShortcutsModel>> $completion) {
    final String _sql = "SELECT * FROM ShortcutsModel WHERE pkgName = ? OR ownerPkgName = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ShortcutsModel>>() {
      @Override
      @NonNull
      public List<ShortcutsModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ShortcutsModel> _result = new ArrayList<ShortcutsModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ShortcutsModel(_cursor));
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
  public Object count(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM ShortcutsModel";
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
  public Object countShortcuts(final Continuation<? super Long> $completion) {
    final String _sql = "SELECT COUNT(*) FROM ShortcutsModel WHERE (state & 16) = 16";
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
  public Object getMaxOrder(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT IFNULL(MAX(`order`), 0) FROM ShortcutsModel";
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
  public Object deleteById(final int id, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final ShortcutsModel model, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfShortcutsModel.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ShortcutsModel model, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfShortcutsModel.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  private ShortcutsModel __entityCursorConverter_ShortcutsModel(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
    final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
    final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
    final int _cursorIndexOfOwnerPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerPkgName");
    final int _cursorIndexOfTargetClass = CursorUtil.getColumnIndexOrThrow(_cursor, "targetClass");
    final int _cursorIndexOfShortcutId = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcutId");
    final int _cursorIndexOfIntentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "intentUri");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final ShortcutsModel _entity;
    _entity = new ShortcutsModel();
    final String _tmpName;
    _tmpName = _cursor.getString(_cursorIndexOfName);
    _entity.setName(_tmpName);
    final String _tmpAppName;
    _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
    _entity.setAppName(_tmpAppName);
    final String _tmpPinyin;
    _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
    _entity.setPinyin(_tmpPinyin);
    final String _tmpInitials;
    _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
    _entity.setInitials(_tmpInitials);
    final String _tmpPkgName;
    _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
    _entity.setPkgName(_tmpPkgName);
    final String _tmpOwnerPkgName;
    _tmpOwnerPkgName = _cursor.getString(_cursorIndexOfOwnerPkgName);
    _entity.setOwnerPkgName(_tmpOwnerPkgName);
    final String _tmpTargetClass;
    _tmpTargetClass = _cursor.getString(_cursorIndexOfTargetClass);
    _entity.setTargetClass(_tmpTargetClass);
    final String _tmpShortcutId;
    _tmpShortcutId = _cursor.getString(_cursorIndexOfShortcutId);
    _entity.setShortcutId(_tmpShortcutId);
    final String _tmpIntentUri;
    _tmpIntentUri = _cursor.getString(_cursorIndexOfIntentUri);
    _entity.setIntentUri(_tmpIntentUri);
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
