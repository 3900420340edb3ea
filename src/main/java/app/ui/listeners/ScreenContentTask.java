/*
 * Runnable with two jobs picked by its constructor: adding a TextView to a ScreenContentLayout, or
 * running a SearchBox's input classification and then its suggestion update for a string.
 */
package app.ui.listeners;

import android.widget.TextView;

import com.evrorio.searchEVO.View.ScreenContentLayout;
import com.evrorio.searchEVO.View.SearchBox;

public final class ScreenContentTask implements Runnable {
    public final int mode;
    /**
     * target and payload are stored as Object and cast back in run by mode; each constructor sets
     * mode together with matching types, so the casts line up.
     */
    public final Object target;
    public final Object payload;
    public ScreenContentTask(ScreenContentLayout screenContentLayout, TextView view) {
        mode = 0;
        target = screenContentLayout;
        payload = view;
    }
    public ScreenContentTask(SearchBox searchBox, String s) {
        mode = 1;
        target = searchBox;
        payload = s;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            ScreenContentLayout screenContentLayout = (ScreenContentLayout) target;

            TextView view = (TextView) payload;
            screenContentLayout.addView(view);

            break;
        default:
            SearchBox searchBox = (SearchBox) target;
            String str = (String) payload;
            searchBox.classifyInput(str);
            searchBox.updateSuggestions(str);
        }
    }
}
