package actions

import android.content.Intent
import android.net.Uri
import android.view.View
import com.evrorio.searchEVO.add.ShortcutAddActivity

/**
 * Buttons of the Kotlin shortcut screen: 0 makes a letter icon from the name, 1 shares the
 * shortcut as query parameters (name, url, pkgName) that the screen's import reads back.
 */
class ActionClickListener(private val activity: ShortcutAddActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val binding = activity.binding
        if (mode == 0) {
            val name = binding.nameET.text.toString()
            if (name.isEmpty()) return
            activity.iconLoader.createTextIcon(name)
            activity.iconLoader.bitmap?.let { binding.logoIV.setImageBitmap(it) }
        } else {
            val link = Uri.Builder()
                .appendQueryParameter("name", binding.nameET.text.toString())
                .appendQueryParameter("url", binding.urlET.text.toString())
                .appendQueryParameter("pkgName", binding.pkgNameET.text.toString())
                .build()
                .toString()
            activity.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link),
                    null
                )
            )
        }
    }
}
