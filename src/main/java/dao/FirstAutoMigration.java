package dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import java.lang.Override;
import java.lang.SuppressWarnings;
import javax.annotation.processing.Generated;

/**
 * Auto-migration 1 to 2 of DataBase, in the shape room-compiler generates: apps gain their last
 * usage time (0 for the rows already there).
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class FirstAutoMigration extends Migration {
    public FirstAutoMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("ALTER TABLE `APPModel` ADD COLUMN `lastUsageTime` INTEGER NOT NULL DEFAULT 0");
    }
}
