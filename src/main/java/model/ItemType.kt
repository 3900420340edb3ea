package model

/**
 * Kind of item a picker lists, passed by name in the "itemType" extra of
 * ChooseItemUniversalActivity: APP (the app rows of one package), SEARCH (search engines) or
 * CONTACT. NONE stands for no kind, which closes the picker.
 */
enum class ItemType {
    NONE,
    APP,
    SEARCH,
    CONTACT
}
