package callbacks

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.evrorio.searchEVO.settings.AppManagerActivity
import com.evrorio.searchEVO.settings.ChooseAPPActivity

/**
 * Row clicks of lists; kind 8 is a row of settings.ChooseAPPActivity. In manager mode the app's
 * management page opens; in shortcut mode that page opens for a result (request 501, which the
 * picker hands back as its own); otherwise the picker returns the package in "pkgName".
 */
class ItemClickCallbacks(val kind: Int, val activity: ChooseAPPActivity) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data.getOrNull(position) as? ChooseAPPActivity.AppItem ?: return
        val packageName = item.model.packageName
        if (activity.isManager || activity.isShortcut) {
            val intent = Intent(activity, AppManagerActivity::class.java).putExtra("pkgName", packageName)
            if (activity.isShortcut) {
                activity.startActivityForResult(intent, 501)
            } else {
                activity.startActivity(intent)
            }
        } else {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("pkgName", packageName))
            activity.finish()
        }
    }
}
