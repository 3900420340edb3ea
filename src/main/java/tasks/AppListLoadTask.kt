package tasks

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.evrorio.searchEVO.settings.ChooseAPPActivity
import db.DatabaseProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.Collator

/**
 * Loads the list of settings.ChooseAPPActivity from the stored apps (Room): apps that are still
 * installed and fit the picker's filter (user / system / all), its query (name, pinyin, initials
 * or package) and, in icon-pack mode, the icon packs found; each with its number of stored
 * shortcuts, sorted by name. The list is shown on the main thread, then onLoaded runs. A load
 * whose query or filter has been changed meanwhile is dropped: the newer load shows its list.
 */
class AppListLoadTask(
    val activity: ChooseAPPActivity,
    val onLoaded: (() -> Unit)?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val query = activity.query
        val filterMode = activity.filterMode
        val pm = activity.packageManager
        val text = query.trim().lowercase()
        val items = ArrayList<ChooseAPPActivity.AppItem>()
        for (app in DatabaseProvider.appDao().getAll()) {
            val info = try {
                pm.getApplicationInfo(app.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                continue
            }
            val system = info.flags and ApplicationInfo.FLAG_SYSTEM != 0
            if (filterMode == FILTER_USER && system || filterMode == FILTER_SYSTEM && !system) continue
            if (activity.isIconPack && app.packageName !in activity.iconPackPackages) continue
            if (text.isNotEmpty() && !matches(app.name, app.pinyin, app.initials, app.packageName, text)) continue
            items.add(ChooseAPPActivity.AppItem(app, DatabaseProvider.shortcutDao().loadByPackage(app.packageName).size))
        }
        val collator = Collator.getInstance()
        items.sortWith { a, b -> collator.compare(a.model.name, b.model.name) }
        withContext(Dispatchers.Main) {
            if (query != activity.query || filterMode != activity.filterMode) return@withContext
            activity.apps.clear()
            activity.apps.addAll(items)
            activity.adapter.setList(items)
            activity.adapter.refreshStateView()
            onLoaded?.invoke()
        }
    }

    private fun matches(name: String, pinyin: String, initials: String, packageName: String, text: String) =
        name.lowercase().contains(text) || pinyin.lowercase().contains(text) ||
            initials.lowercase().startsWith(text) || packageName.lowercase().contains(text)

    companion object {
        /** filterMode values of ChooseAPPActivity: all apps, system apps, user apps. */
        const val FILTER_ALL = 0
        const val FILTER_SYSTEM = 1
        const val FILTER_USER = 2
    }
}
