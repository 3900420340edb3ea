package quickview

import android.content.Intent
import android.view.View
import com.evrorio.searchEVO.ExternalCallActivity
import com.evrorio.searchEVO.settings.QuickViewManagerActivity

/**
 * The add button: picks an item in ExternalCallActivity for the selected section. Its "feature"
 * comes back to QuickViewManagerActivity.onActivityResult under 500 (apps), 501 (shortcuts) or
 * 503 (contacts); the other sections have nothing to add.
 */
class AddItemClickListener(private val activity: QuickViewManagerActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val requestCode = when (activity.currentItem?.index) {
            0 -> 501
            1 -> 500
            4 -> 503
            else -> return
        }
        @Suppress("DEPRECATION")
        activity.startActivityForResult(Intent(activity, ExternalCallActivity::class.java), requestCode)
    }
}
