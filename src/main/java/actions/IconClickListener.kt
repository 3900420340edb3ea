package actions

import android.content.Intent
import android.view.View
import com.evrorio.searchEVO.add.ShortcutAddActivity

/** Icon buttons of the Kotlin shortcut screen: 0 picks a picture (request 160), 1 takes the app's own icon. */
class IconClickListener(private val activity: ShortcutAddActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (mode == 0) {
            @Suppress("DEPRECATION")
            activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 160)
        } else {
            val loader = activity.iconLoader
            loader.resetIcon(activity.iconPkgName)
            loader.drawable?.let { activity.binding.logoIV.setImageDrawable(it) }
        }
    }
}
