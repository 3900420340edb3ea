package callbacks

import androidx.appcompat.widget.SearchView
import com.evrorio.searchEVO.settings.ChooseAPPActivity

/**
 * Closing the search field of a list; kind 13 is settings.ChooseAPPActivity, whose list is loaded
 * again without a query.
 */
class SearchCloseCallbacks(val kind: Int, val activity: ChooseAPPActivity) : SearchView.OnCloseListener {

    override fun onClose(): Boolean {
        activity.query = ""
        activity.reloadApps()
        // false lets the SearchView collapse as usual
        return false
    }
}
