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
import com.evrorio.searchEVO.roomDB.SearchModel;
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
 * SearchDao against the SearchModel table, in the shape room-compiler 2.6.1 generates (written out here,
 * since the build runs no annotation processor): every method suspends and runs on Room's query
 * executor through CoroutinesRoom.
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchModel> __insertionAdapterOfSearchModel;
  private final EntityDeletionOrUpdateAdapter<SearchModel> __updateAdapterOfSearchModel;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SearchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchModel = new EntityInsertionAdapter<SearchModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `SearchModel` (`name`,`pinyin`,`initials`,`pkgName`,`tag`,`url`,`externUrl`,`targetClass`,`otherArg`,`lastSearchContent`,`automate`,`id`,`feature`,`priority`,`order`,`state`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final SearchModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindString(4, entity.getPkgName());
        statement.bindString(5, entity.getTag());
        statement.bindString(6, entity.getUrl());
        statement.bindString(7, entity.getExternUrl());
        statement.bindString(8, entity.getTargetClass());
        statement.bindString(9, entity.getOtherArg());
        statement.bindString(10, entity.getLastSearchContent());
        statement.bindString(11, entity.getAutomate());
        statement.bindLong(12, entity.getId());
        statement.bindString(13, entity.getFeature());
        statement.bindLong(14, entity.getPriority());
        statement.bindLong(15, entity.getOrder());
        statement.bindLong(16, entity.getState());
        statement.bindString(17, entity.getIcon());
      }
    };
    this.__updateAdapterOfSearchModel = new EntityDeletionOrUpdateAdapter<SearchModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `SearchModel` SET `name` = ?,`pinyin` = ?,`initials` = ?,`pkgName` = ?,`tag` = ?,`url` = ?,`externUrl` = ?,`targetClass` = ?,`otherArg` = ?,`lastSearchContent` = ?,`automate` = ?,`id` = ?,`feature` = ?,`priority` = ?,`order` = ?,`state` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final SearchModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindString(4, entity.getPkgName());
        statement.bindString(5, entity.getTag());
        statement.bindString(6, entity.getUrl());
        statement.bindString(7, entity.getExternUrl());
        statement.bindString(8, entity.getTargetClass());
        statement.bindString(9, entity.getOtherArg());
        statement.bindString(10, entity.getLastSearchContent());
        statement.bindString(11, entity.getAutomate());
        statement.bindLong(12, entity.getId());
        statement.bindString(13, entity.getFeature());
        statement.bindLong(14, entity.getPriority());
        statement.bindLong(15, entity.getOrder());
        statement.bindLong(16, entity.getState());
        statement.bindString(17, entity.getIcon());
        statement.bindLong(18, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SearchModel WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object getById(final int id, final Continuation<? super SearchModel> $completion) {
    final String _sql = "SELECT * FROM SearchModel WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SearchModel>() {
      @Override
      @Nullable
      public SearchModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final SearchModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_SearchModel(_cursor);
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
  public Object findById(final int id, final Continuation<? super SearchModel> $completion) {
    final String _sql = "SELECT * FROM SearchModel WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SearchModel>() {
      @Override
      @Nullable
      public SearchModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final SearchModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_SearchModel(_cursor);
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
  public Object findByFeature(final String feature, final Continuation<? super SearchModel> $completion) {
    final String _sql = "SELECT * FROM SearchModel WHERE feature = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feature);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SearchModel>() {
      @Override
      @Nullable
      public SearchModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final SearchModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_SearchModel(_cursor);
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
  public Object getAll(final Continuation<? super List<SearchModel>> $completion) {
    final String _sql = "SELECT * FROM SearchModel ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SearchModel>>() {
      @Override
      @NonNull
      public List<SearchModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SearchModel> _result = new ArrayList<SearchModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_SearchModel(_cursor));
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
  public Object insert(final SearchModel model, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfSearchModel.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final SearchModel model, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfSearchModel.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  private SearchModel __entityCursorConverter_SearchModel(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
    final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
    final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfExternUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externUrl");
    final int _cursorIndexOfTargetClass = CursorUtil.getColumnIndexOrThrow(_cursor, "targetClass");
    final int _cursorIndexOfOtherArg = CursorUtil.getColumnIndexOrThrow(_cursor, "otherArg");
    final int _cursorIndexOfLastSearchContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSearchContent");
    final int _cursorIndexOfAutomate = CursorUtil.getColumnIndexOrThrow(_cursor, "automate");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final SearchModel _entity;
    _entity = new SearchModel();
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
    final String _tmpTag;
    _tmpTag = _cursor.getString(_cursorIndexOfTag);
    _entity.setTag(_tmpTag);
    final String _tmpUrl;
    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
    _entity.setUrl(_tmpUrl);
    final String _tmpExternUrl;
    _tmpExternUrl = _cursor.getString(_cursorIndexOfExternUrl);
    _entity.setExternUrl(_tmpExternUrl);
    final String _tmpTargetClass;
    _tmpTargetClass = _cursor.getString(_cursorIndexOfTargetClass);
    _entity.setTargetClass(_tmpTargetClass);
    final String _tmpOtherArg;
    _tmpOtherArg = _cursor.getString(_cursorIndexOfOtherArg);
    _entity.setOtherArg(_tmpOtherArg);
    final String _tmpLastSearchContent;
    _tmpLastSearchContent = _cursor.getString(_cursorIndexOfLastSearchContent);
    _entity.setLastSearchContent(_tmpLastSearchContent);
    final String _tmpAutomate;
    _tmpAutomate = _cursor.getString(_cursorIndexOfAutomate);
    _entity.setAutomate(_tmpAutomate);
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
