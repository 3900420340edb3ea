package app.model;

/**
 * Kind of a row in the result list. The ordinal is the view type of the row's item provider, the
 * slot code stored in the "sugOrder_i" preferences and the pin type stored in ClipModel.type
 * (2 app, 4 function, 5 contact, 0 text). NONE stands for a code that names no kind, such as the
 * default 7 of an unset suggestion slot.
 */
public enum ItemType {
    FASTPIN,
    HISTORY,
    APPS,
    SEARCH_ENGINE,
    FUNCTION,
    CONTACT,
    SHORTCUT,
    NONE;

    /**
     * The kind whose ordinal is code; NONE for a code outside the list.
     */
    public static ItemType fromCode(int code) {
        ItemType[] types = values();
        if (code < 0 || code >= types.length) return NONE;
        return types[code];
    }
}
