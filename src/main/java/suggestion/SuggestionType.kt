package suggestion

/**
 * Sources of the suggestions under the search box. The order screen of this version
 * (settings.ChangeSuggestionOrderActivity) and WelcomeActivity store the constant names under
 * "sugOrderS_0".."sugOrderS_5". OTHER marks a row that is no source; NONE an empty slot.
 */
enum class SuggestionType {
    SEARCH_ENGINE,
    APPS,
    SHORTCUT,
    CONTACT,
    SMS,
    HISTORY,
    OTHER,
    NONE
}
