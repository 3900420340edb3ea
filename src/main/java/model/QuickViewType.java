package model;

/**
 * The sections of the quick view. The settings screen picks the store of a dragged item by
 * ordinal: COMMON_APP (2) the indexed apps, SEARCH_ENGINE (3) the search engines, URL (4) the
 * URL-scheme shortcuts.
 */
public enum QuickViewType {
    RECENT_APP, CONTACT, COMMON_APP, SEARCH_ENGINE, URL
}
