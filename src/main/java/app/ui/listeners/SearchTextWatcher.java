/*
 * TextWatcher that reacts only to onTextChanged, passing the current text to the SearchBox's
 * classifyInput and then updateSuggestions.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrorio.searchEVO.View.SearchBox;

public class SearchTextWatcher implements TextWatcher {
    public final SearchBox box;
    public SearchTextWatcher(SearchBox searchBox) {
        box = searchBox;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Runs on every edit, in the same order that mode 1 of ScreenContentTask uses.
        box.classifyInput(s.toString());
        box.updateSuggestions(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
