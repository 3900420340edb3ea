package actions;

/**
 * The actions a home-screen shortcut or a tile can run through searchevo://main/actionProxy
 * (ActionProxyActivity). Which item an action opens is given by its feature: OPEN_APP a package
 * name, OPEN_SHORTCUT a URL-scheme shortcut id, SEARCH a search engine id. Only those three
 * (ordinals 2, 3 and 5) open another window, so only they offer the free-form choice.
 * The entries after TRANSLATION are items of the corner panel and the edge window (CornerActivity,
 * EdgeActivity): a recently used app, and items kept with a stored feature of the app's lists.
 */
public enum ActionEvent {
    NONE,
    OPEN_EVO,
    OPEN_APP,
    OPEN_SHORTCUT,
    SCREEN_CONTENT,
    SEARCH,
    OCR,
    TRANSLATION,
    APP_USAGE,
    KEYWORD_USAGE,
    SEARCH_USAGE,
    PDA_FEATURES,
    CORNER_HISTORY_APP
}
