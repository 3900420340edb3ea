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
import com.evrorio.searchEVO.roomDB.PinModel;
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
 * PinDao against the PinModel table, in the shape room-compiler 2.6.1 generates (written out here,
 * since the build runs no annotation processor): every method suspends and runs on Room's query
 * executor through CoroutinesRoom.
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PinDao_Impl implements PinDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PinModel> __insertionAdapterOfPinModel;
  private final EntityDeletionOrUpdateAdapter<PinModel> __updateAdapterOfPinModel;

  public PinDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPinModel = new EntityInsertionAdapter<PinModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `PinModel` (`content`,`pinyin`,`initials`,`id`,`feature`,`priority`,`order`,`state`,`icon`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final PinModel entity) {
        statement.bindString(1, entity.getContent());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindLong(4, entity.getId());
        statement.bindString(5, entity.getFeature());
        statement.bindLong(6, entity.getPriority());
        statement.bindLong(7, entity.getOrder());
        statement.bindLong(8, entity.getState());
        statement.bindString(9, entity.getIcon());
      }
    };
    this.__updateAdapterOfPinModel = new EntityDeletionOrUpdateAdapter<PinModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `PinModel` SET `content` = ?,`pinyin` = ?,`initials` = ?,`id` = ?,`feature` = ?,`priority` = ?,`order` = ?,`state` = ?,`icon` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final PinModel entity) {
        statement.bindString(1, entity.getContent());
        statement.bindString(2, entity.getPinyin());
        statement.bindString(3, entity.getInitials());
        statement.bindLong(4, entity.getId());
        statement.bindString(5, entity.getFeature());
        statement.bindLong(6, entity.getPriority());
        statement.bindLong(7, entity.getOrder());
        statement.bindLong(8, entity.getState());
        statement.bindString(9, entity.getIcon());
        statement.bindLong(10, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final PinModel model, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPinModel.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final PinModel model, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfPinModel.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
