package dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import java.lang.Override;
import java.lang.SuppressWarnings;
import javax.annotation.processing.Generated;

/**
 * Auto-migration 2 to 3 of DataBase, in the shape room-compiler generates: search engines gain an
 * automation script ("" for the rows already there).
 */
@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SecondAutoMigration extends Migration {
    public SecondAutoMigration() {
        super(2, 3);
    }

    @Override
    public void migrate(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("ALTER TABLE `SearchModel` ADD COLUMN `automate` TEXT NOT NULL DEFAULT ''");
    }
}
