/*
 * Handles two click modes of the app manager. Mode 0 runs on the IO dispatcher. collectShortcuts
 * walks the app's launcher activities and parses each one's shortcuts XML through readShortcuts,
 * which reads labels through text. It skips shortcuts that don't resolve or whose intent URI is
 * already stored, and inserts the rest with any icon saved. The added count is then toasted and
 * the list reloaded. Mode 1 opens a dialog prefilled with the current name and stores a trimmed,
 * non-empty new name.
 */
package actions

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import app.appmanager.IconBuilder
import app.shortcut.IntentExtra
import app.shortcut.ShortcutAttribute
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.roomDB.ShortcutsModel
import com.evrorio.searchEVO.settings.AppManagerActivity
import db.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import util.ToastUtil

/**
 * Clicks of the app manager's own views. Mode 0 collects the static shortcuts the app declares
 * (meta-data "android.app.shortcuts" of its launcher activities) into the stored shortcuts, mode 1
 * renames the app.
 */
class ManagerClickListener(val activity: AppManagerActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> activity.lifecycleScope.launch(Dispatchers.IO) {
                val count = collectShortcuts()
                // count is 0 when the package can't be found or declares nothing new.
                ToastUtil.show(activity, activity.getString(R.string.activity_app_manager_collected, count))
                // reloadShortcuts itself switches to the main thread to hand the rows to the
                // adapter.
                AppManagerActions.reloadShortcuts(activity)
            }
            else -> rename()
        }
    }

    private fun rename() {
        val app = activity.appModel
        val input = EditText(activity)
        input.setSingleLine()
        input.setText(app.name)
        AlertDialog.Builder(activity)
            .setTitle(R.string.activity_app_manager_rename_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // An empty name is not stored.
                if (name.isNotEmpty()) {
                    // The model, the toolbar title and the stored row all change; only the
                    // database write goes to the IO dispatcher.
                    app.name = name
                    activity.binding.appToolbar.title = name
                    activity.lifecycleScope.launch(Dispatchers.IO) { ModelUpdates.updateApp(app) }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Stores each declared shortcut not stored yet (same intent); returns how many were added. */
    private suspend fun collectShortcuts(): Int {
        val pm = activity.packageManager
        val pkgName = activity.appModel.packageName
        // The other package's Resources are needed to resolve its string and drawable ids; an
        // uninstalled package ends the collection with 0 added.
        val resources = try {
            pm.getResourcesForApplication(pkgName)
        } catch (e: PackageManager.NameNotFoundException) {
            return 0
        }
        // Intent URIs already stored for the package. Since add returns false for a duplicate,
        // this skips both stored rows and two declarations of the same intent in this run.
        val stored = DatabaseProvider.shortcutDao().loadByPackage(pkgName).map { it.intentUri }.toMutableSet()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkgName)
        var added = 0
        // GET_META_DATA fills each activity's meta-data; without it loadXmlMetaData would find
        // nothing and every activity would be skipped.
        for (info in pm.queryIntentActivities(launcher, PackageManager.GET_META_DATA)) {
            // null for a launcher activity that declares no shortcuts.
            val parser = info.activityInfo.loadXmlMetaData(pm, "android.app.shortcuts") ?: continue
            // use closes the parser when parsing ends, also when it throws.
            val shortcuts = parser.use { readShortcuts(it, pm, resources) }
            for ((attribute, iconRes) in shortcuts) {
                // isResolvable builds intentUri, and only for an exported activity.
                if (!attribute.isResolvable() || !stored.add(attribute.intentUri)) continue
                val shortcut = ShortcutsModel()
                shortcut.setNames(activity.appModel.name, attribute.shortcutShortLabel)
                // A shortcut without an id is stored with an empty string, not null.
                shortcut.shortcutId = attribute.shortcutId ?: ""
                shortcut.intentUri = attribute.intentUri
                shortcut.packageName = attribute.targetPackage
                shortcut.className = attribute.targetClass
                shortcut.setOwnerPackage(pkgName)
                // Declared by the app: kept (no delete button) and shown in results.
                shortcut.setFlag(1, true)
                shortcut.setFlag(8, true)
                // 0 means the shortcut XML gave no icon attribute.
                if (iconRes != 0) {
                    val icon = IconBuilder(activity.applicationContext)
                    // An id the package doesn't hold gives null, and the shortcut is stored
                    // without an icon.
                    icon.drawable = try {
                        ResourcesCompat.getDrawable(resources, iconRes, null)
                    } catch (e: Resources.NotFoundException) {
                        null
                    }
                    if (icon.drawable != null) {
                        icon.iconType = 2
                        icon.saveIcon()
                        shortcut.setIcon(icon.savePath)
                    }
                }
                ModelUpdates.insert(shortcut)
                added++
            }
        }
        return added
    }

    /** The enabled shortcuts of one shortcuts XML, each with its icon resource (0 for none). */
    private fun readShortcuts(parser: XmlResourceParser, pm: PackageManager, resources: Resources): List<Pair<ShortcutAttribute, Int>> {
        // Pull-parser walk: a shortcut start tag opens a ShortcutAttribute, intent and extra tags
        // fill it, and the shortcut end tag adds it with its icon id.
        val result = ArrayList<Pair<ShortcutAttribute, Int>>()
        var current: ShortcutAttribute? = null
        var iconRes = 0
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "shortcut" -> {
                        // Cleared first so the intent and extra tags of a disabled shortcut, which
                        // keeps current null, are ignored.
                        current = null
                        // enabled defaults to true, so a shortcut without the attribute is
                        // collected.
                        if (parser.getAttributeBooleanValue(ANDROID, "enabled", true)) {
                            current = ShortcutAttribute(pm, resources)
                            current.shortcutId = parser.getAttributeValue(ANDROID, "shortcutId")
                            current.shortcutShortLabel = text(parser, resources, "shortcutShortLabel")
                            iconRes = parser.getAttributeResourceValue(ANDROID, "icon", 0)
                        }
                    }
                    // With several intents the last one is the one started, as the launcher does.
                    "intent" -> current?.let {
                        it.action = parser.getAttributeValue(ANDROID, "action")
                        it.data = parser.getAttributeValue(ANDROID, "data")
                        it.targetPackage = parser.getAttributeValue(ANDROID, "targetPackage")
                        it.targetClass = parser.getAttributeValue(ANDROID, "targetClass")
                    }
                    "extra" -> current?.let {
                        val extra = IntentExtra()
                        extra.extraName = parser.getAttributeValue(ANDROID, "name")
                        extra.extraValue = parser.getAttributeValue(ANDROID, "value")
                        // The list is created on the first extra when still null.
                        if (it.intentExtras == null) it.intentExtras = ArrayList()
                        it.intentExtras.add(extra)
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "shortcut") {
                // Only an enabled shortcut reaches this; three shortcut tags with the second
                // disabled yield two pairs.
                current?.let { result.add(it to iconRes) }
                current = null
            }
            // next also steps over text and other events, which the loop ignores.
            event = parser.next()
        }
        return result
    }

    /** A text attribute that is either a string resource or literal text; null when absent. */
    private fun text(parser: XmlResourceParser, resources: Resources, name: String): String? {
        // A reference such as a string resource gives its id, read from the app's Resources; 0
        // means literal text or no attribute.
        val res = parser.getAttributeResourceValue(ANDROID, name, 0)
        if (res != 0) {
            return try {
                resources.getString(res)
            } catch (e: Resources.NotFoundException) {
                // A missing string resource gives a null label, not the raw reference.
                null
            }
        }
        return parser.getAttributeValue(ANDROID, name)
    }

    companion object {
        /**
         * Attributes of shortcuts XML live in the android namespace, so every lookup passes it.
         */
        private const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
