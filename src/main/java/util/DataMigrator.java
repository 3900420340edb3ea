package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

import app.appmanager.ContactUtils;
import app.db.AppRecordStore;
import app.db.ContactEntry;

/**
 * Once the contacts permission is granted on the welcome screen, copies the phone's contacts into
 * the contact store the main screen reads, and records their hash under "contactsHash" the way
 * DataManager does, so its next sync finds nothing changed.
 */
public final class DataMigrator {
    private DataMigrator() {
    }

    public static void migrate(Context context, SharedPreferences prefs) {
        ArrayList<ContactUtils.Contact> contacts = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactUtils.PROJECTION, null, null, "sort_key")) {
            if (cursor == null) return;
            int nameIndex = cursor.getColumnIndex("display_name");
            int numberIndex = cursor.getColumnIndex("data1");
            while (cursor.moveToNext()) {
                // Spaces and dashes are stripped, as DataManager does.
                contacts.add(new ContactUtils.Contact(cursor.getString(nameIndex),
                        cursor.getString(numberIndex).replace(" ", "").replace("-", "")));
            }
        }
        AppRecordStore contactStore = new AppRecordStore(context, AppRecordStore.TYPE_CONTACT);
        // A store that already holds contacts is kept in step by DataManager's own sync.
        if (contactStore.countRecords() > 0) return;
        for (ContactUtils.Contact contact : contacts) {
            try {
                ((Dao) contactStore.dao).create(new ContactEntry(contact.name, contact.number));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        prefs.edit().putInt("contactsHash", contacts.hashCode()).apply();
    }
}
