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
import com.evrorio.searchEVO.roomDB.ContactModel;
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
 * ContactDao against the ContactModel table, in the shape room-compiler 2.6.1 generates (written out here,
 * since the build runs no annotation processor): every method suspends and runs on Room's query
 * executor through CoroutinesRoom.
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl implements ContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactModel> __insertionAdapterOfContactModel;
  private final EntityDeletionOrUpdateAdapter<ContactModel> __updateAdapterOfContactModel;

  public ContactDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactModel = new EntityInsertionAdapter<ContactModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `ContactModel` (`name`,`pinyin`,`initials`,`phone`,`email`,`rawId`,`id`,`feature`,`priority`,`order`,`state`,`icon`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final ContactModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindString(4, entity.getPhone());
        statement.bindString(5, entity.getEmail());
        statement.bindLong(6, entity.getRawId());
        statement.bindLong(7, entity.getId());
        statement.bindString(8, entity.getFeature());
        statement.bindLong(9, entity.getPriority());
        statement.bindLong(10, entity.getOrder());
        statement.bindLong(11, entity.getState());
        statement.bindString(12, entity.getIcon());
      }
    };
    this.__updateAdapterOfContactModel = new EntityDeletionOrUpdateAdapter<ContactModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `ContactModel` SET `name` = ?,`pinyin` = ?,`initials` = ?,`phone` = ?,`email` = ?,`rawId` = ?,`id` = ?,`feature` = ?,`priority` = ?,`order` = ?,`state` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final ContactModel entity) {
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindString(4, entity.getPhone());
        statement.bindString(5, entity.getEmail());
        statement.bindLong(6, entity.getRawId());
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
  public Object findByFeature(final String feature, final Continuation<? super ContactModel> $completion) {
    final String _sql = "SELECT * FROM ContactModel WHERE feature = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feature);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContactModel>() {
      @Override
      @Nullable
      public ContactModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ContactModel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_ContactModel(_cursor);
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
  public Object getAll(final Continuation<? super List<ContactModel>> $completion) {
    final String _sql = "SELECT * FROM ContactModel ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContactModel>>() {
      @Override
      @NonNull
      public List<ContactModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ContactModel> _result = new ArrayList<ContactModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ContactModel(_cursor));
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
    final String _sql = "SELECT IFNULL(MAX(`order`), 0) FROM ContactModel";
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
  public Object countContacts(final Continuation<? super Long> $completion) {
    final String _sql = "SELECT COUNT(*) FROM ContactModel WHERE (state & 1) = 1";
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
  public Object insert(final ContactModel model, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfContactModel.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ContactModel model, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfContactModel.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  private ContactModel __entityCursorConverter_ContactModel(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
    final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
    final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawId");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final ContactModel _entity;
    _entity = new ContactModel();
    final String _tmpName;
    _tmpName = _cursor.getString(_cursorIndexOfName);
    _entity.setName(_tmpName);
    final String _tmpPinyin;
    _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
    _entity.setPinyin(_tmpPinyin);
    final String _tmpInitials;
    _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
    _entity.setInitials(_tmpInitials);
    final String _tmpPhone;
    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
    _entity.setPhone(_tmpPhone);
    final String _tmpEmail;
    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
    _entity.setEmail(_tmpEmail);
    final long _tmpRawId;
    _tmpRawId = _cursor.getLong(_cursorIndexOfRawId);
    _entity.setRawId(_tmpRawId);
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
