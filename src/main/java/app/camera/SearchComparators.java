package app.camera;

import java.util.Comparator;

import app.db.AppEntry;
import app.db.ContactEntry;
import app.db.FunctionModel;
import app.db.ShortcutModel;

/**
 * Orders of the suggestion sections built by SearchBox. Apps, contacts and app shortcuts count
 * their opens in priority, so the most used come first. Functions keep the order the user gave
 * them in the function list, where priority is the list position.
 */
public final class SearchComparators {
    private SearchComparators() {
    }

    public static final Comparator<AppEntry> appComparator =
            Comparator.comparing(AppEntry::getPriority, Comparator.nullsLast(Comparator.reverseOrder()));

    public static final Comparator<ContactEntry> contactComparator =
            Comparator.comparing(ContactEntry::getPriority, Comparator.nullsLast(Comparator.reverseOrder()));

    public static final Comparator<FunctionModel> functionComparator =
            Comparator.comparing(FunctionModel::getPriority, Comparator.nullsLast(Comparator.naturalOrder()));

    public static final Comparator<ShortcutModel> shortcutComparator =
            Comparator.comparing(ShortcutModel::getPriority, Comparator.nullsLast(Comparator.reverseOrder()));
}
