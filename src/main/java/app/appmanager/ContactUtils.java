/*
 * Lists the two contact columns read, display name then number, and a value type whose equality
 * compares both fields.
 */
package app.appmanager;

import android.provider.ContactsContract;

import java.util.Objects;

/**
 * Columns read from the phone's contacts and the value type compared when syncing them.
 */
public class ContactUtils {
    public static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    public static class Contact {
        public String name;
        public String number;

        public Contact() {
        }

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Contact)) {
                return false;
            }
            Contact other = (Contact) o;
            // Objects.equals counts two null names, or two null numbers, as equal instead of
            // throwing.
            return Objects.equals(name, other.name) && Objects.equals(number, other.number);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal contacts hash alike.
            return Objects.hash(name, number);
        }
    }
}
