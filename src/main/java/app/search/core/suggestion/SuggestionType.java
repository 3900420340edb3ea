package app.search.core.suggestion;

/**
 * The suggestion sources of the old order screen (com.evrorio.searchEVO.ChangeSuggestionOrderActivity).
 * The ordinal is what the screen stores per slot; the constants keep the order of app.model.ItemType,
 * so a stored ordinal means the same source in both.
 */
public enum SuggestionType {
    FASTPIN,
    HISTORY,
    APPS,
    SEARCH_ENGINE,
    FUNCTION,
    CONTACT,
    SHORTCUT,
    NONE;

    /** The source stored as ordinal; NONE for a number outside the list. */
    public static SuggestionType fromOrdinal(int ordinal) {
        SuggestionType[] types = values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : NONE;
    }
}
