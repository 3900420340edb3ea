package quickview

import android.text.Editable
import android.text.TextWatcher
import com.evrorio.searchEVO.settings.QuickViewManagerActivity

/** Saves the row count typed for the selected section under its rowKey (1 or more rows). */
class RowNumTextWatcher(private val activity: QuickViewManagerActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val item = activity.currentItem ?: return
        // Sections with a fixed row count keep no stored value.
        if (item.rowKey.isEmpty()) return
        val rows = s?.toString()?.toIntOrNull() ?: return
        if (rows < 1) return
        activity.sp.edit().putInt(item.rowKey, rows).apply()
    }
}
