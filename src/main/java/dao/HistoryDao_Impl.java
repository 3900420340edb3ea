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
import com.evrorio.searchEVO.roomDB.HistoryModel;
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
 * HistoryDao against the HistoryModel table, in the shape room-compiler 2.6.1 generates (written out here,
 * since the build runs no annotation processor): every method suspends and runs on Room's query
 * executor through CoroutinesRoom.
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryModel> __insertionAdapterOfHistoryModel;
  private final EntityDeletionOrUpdateAdapter<HistoryModel> __updateAdapterOfHistoryModel;

  public HistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryModel = new EntityInsertionAdapter<HistoryModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `HistoryModel` (`content`,`pinyin`,`initials`,`date`,`id`,`feature`,`priority`,`order`,`state`,`icon`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final HistoryModel entity) {
        statement.bindString(1, entity.getContent());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindLong(4, entity.getDate());
        statement.bindLong(5, entity.getId());
        statement.bindString(6, entity.getFeature());
        statement.bindLong(7, entity.getPriority());
        statement.bindLong(8, entity.getOrder());
        statement.bindLong(9, entity.getState());
        statement.bindString(10, entity.getIcon());
      }
    };
    this.__updateAdapterOfHistoryModel = new EntityDeletionOrUpdateAdapter<HistoryModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `HistoryModel` SET `content` = ?,`pinyin` = ?,`initials` = ?,`date` = ?,`id` = ?,`feature` = ?,`priority` = ?,`order` = ?,`state` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final HistoryModel entity) {
        statement.bindString(1, entity.getContent());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindLong(4, entity.getDate());
        statement.bindLong(5, entity.getId());
        statement.bindString(6, entity.getFeature());
        statement.bindLong(7, entity.getPriority());
        statement.bindLong(8, entity.getOrder());
        statement.bindLong(9, entity.getState());
        statement.bindString(10, entity.getIcon());
        statement.bindLong(11, entity.getId());
      }
    };
  }

  @Override
  public Object findByFeature(final String feature, final Continuation<? super HistoryModel> $completion) {
    final String _sql = "SELECT * FROM HistoryModel WHERE feature = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feature);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HistoryModel>() {
      @Override
      @Nullable
      public HistoryModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final HistoryModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_HistoryModel(_cursor);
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
  public Object insert(final HistoryModel model, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfHistoryModel.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final HistoryModel model, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfHistoryModel.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  private HistoryModel __entityCursorConverter_HistoryModel(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
    final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final HistoryModel _entity;
    _entity = new HistoryModel();
    final String _tmpContent;
    _tmpContent = _cursor.getString(_cursorIndexOfContent);
    _entity.setContent(_tmpContent);
    final String _tmpPinyin;
    _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
    _entity.setPinyin(_tmpPinyin);
    final String _tmpInitials;
    _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
    _entity.setInitials(_tmpInitials);
    final long _tmpDate;
    _tmpDate = _cursor.getLong(_cursorIndexOfDate);
    _entity.setDate(_tmpDate);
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
