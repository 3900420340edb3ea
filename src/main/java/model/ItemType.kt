package model

/**
 * Kind of item a picker or a quick view row holds: an app, a search engine or a contact. Pickers
 * get it by name in the extra "itemType"; NONE stands for a missing one.
 */
enum class ItemType {
    APP,
    SEARCH,
    CONTACT,
    NONE
}
