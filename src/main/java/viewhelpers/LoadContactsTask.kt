package viewhelpers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.settings
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.view.LinearContact
import com.evrorio.searchEVO.view.QuickViewManager.LayoutUtilsKt
import com.evrorio.searchEVO.view.QuickViewManager.LayoutUtilsKt.applyMargins
import db.DatabaseProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ContactItem
import kotlin.coroutines.Continuation

/**
 * Coroutine body of LinearContact.loadContacts: reads the contacts pinned to the quick view
 * (ContactModel state bit 1) in their quick-view order, then on the main thread fills the row with
 * at most "quickView_contact_row_num" lines of buttons, labelled when "quickView_contact_label" is
 * on. A tap dials the contact; each icon is loaded by LinearContact.loadContactIcon. (completion
 * is the continuation slot of the lambda this class was, unused.)
 */
class LoadContactsTask(
    private val row: LinearContact,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val contacts = DatabaseProvider.contactDao().getAll()
            .filter { it.hasFlag(1) }
            .sortedBy { it.order }
            .map { ContactItem(it.name, it.phone, it.photo) }
        val showLabel = settings.getBoolean("quickView_contact_label", true)
        val lines = settings.getInt("quickView_contact_row_num", 1)
        val columns = LayoutUtilsKt.columnCount(showLabel).coerceAtLeast(1)
        withContext(Dispatchers.Main) {
            row.contacts.clear()
            row.contacts.addAll(contacts)
            row.removeAllViews()
            row.orientation = LinearLayout.VERTICAL
            val inflater = LayoutInflater.from(row.context)
            lateinit var line: LinearLayout
            contacts.take(lines * columns).forEachIndexed { i, contact ->
                if (i % columns == 0) {
                    line = LayoutUtilsKt.createRow(row.context)
                    row.addView(line)
                }
                val button: View
                val icon: ImageFilterView
                if (showLabel) {
                    button = inflater.inflate(R.layout.quick_view_bt_icon_label, line, false)
                    icon = button.findViewById(R.id.quickViewBtIcon)!!
                    button.findViewById<TextView>(R.id.quickViewBtLabel)!!.text = contact.name
                } else {
                    icon = inflater.inflate(R.layout.quick_view_bt, line, false) as ImageFilterView
                    button = icon
                }
                (button.layoutParams as LinearLayout.LayoutParams).applyMargins(showLabel)
                icon.setOnClickListener { dial(contact) }
                line.addView(button)
                row.loadContactIcon(icon, contact)
            }
        }
    }

    private fun dial(contact: ContactItem) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phone))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            row.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No dialer on the device: the tap does nothing.
        }
    }
}
