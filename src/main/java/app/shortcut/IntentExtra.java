/*
 * Holds one name/value pair read from a shortcut's extra tag.
 */
package app.shortcut;

public class IntentExtra {
    public String extraName;
    public String extraValue;
}
