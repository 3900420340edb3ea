/*
 * Pairs an item key with a position, which starts at 0.
 */
package app.data;

import app.appmanager.ItemKey;

import java.util.ArrayList;

public class SuggestionHolder {
    public ItemKey item;
    public int position;
    public SuggestionHolder() {
        position = 0;
        new ArrayList<>();
    }
}
