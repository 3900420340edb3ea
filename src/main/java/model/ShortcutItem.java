package model;

/**
 * An app shortcut shown in the quick view's shortcut row (view.LinearShortcuts): its label, the
 * saved icon file, the package it belongs to (whose app icon stands in for a missing file) and the
 * intent that opens it, as an intent URI.
 */
public final class ShortcutItem {
    public final String name;
    public final String icon;
    public final String iconSource;
    public final String intentUri;

    public ShortcutItem(String name, String icon, String iconSource, String intentUri) {
        this.name = name;
        this.icon = icon;
        this.iconSource = iconSource;
        this.intentUri = intentUri;
    }
}
