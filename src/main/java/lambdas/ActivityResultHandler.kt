/*
 * Reads the picked bookmark file on the IO dispatcher and matches its anchors with LINK. Each new
 * http(s) link becomes one shortcut for the managed package. Afterwards it toasts how many were
 * added and reloads the shortcut list. A link is skipped if the package already stores its URL or
 * if it appeared earlier in the same file, because both checks use one URL set.
 */
package lambdas

import actions.AppManagerActions
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.roomDB.ModelUpdates
import com.evrorio.searchEVO.roomDB.ShortcutsModel
import com.evrorio.searchEVO.settings.AppManagerActivity
import db.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ToastUtil
import java.io.IOException

/**
 * Mode 5: the app manager's bookmark file came back. Each http(s) link of the file (the bookmark
 * HTML that browsers export) becomes a URL shortcut of the app, unless the app has one with that
 * URL already.
 */
class ActivityResultHandler(val mode: Int, val activity: AppManagerActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val uri = result.data?.data
        // A cancelled picker, or a result with no URI, ends here without any toast or reload.
        if (result.resultCode != Activity.RESULT_OK || uri == null) return
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // A read or permission failure counts as zero imported, so the toast still appears and
            // the list still reloads.
            val count = try {
                importBookmarks(uri)
            } catch (e: IOException) {
                0
            } catch (e: SecurityException) {
                0
            }
            ToastUtil.show(activity, activity.getString(R.string.activity_app_manager_imported, count))
            AppManagerActions.reloadShortcuts(activity)
        }
    }

    private suspend fun importBookmarks(uri: Uri): Int {
        // The whole file is read into memory as UTF-8; if the resolver gives no stream, the import
        // reports 0.
        val html = activity.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: return 0
        val app = activity.appModel
        val pkgName = app.packageName
        // The set starts with the package's stored URLs, and add() returns false for those and for
        // repeats later in the file. Importing the same file twice therefore adds 0 the second
        // time.
        val stored = DatabaseProvider.shortcutDao().loadByPackage(pkgName).map { it.url }.toMutableSet()
        var added = 0
        for (match in LINK.findAll(html)) {
            // Entities in the HREF are decoded first, so a link written with &amp; is stored with
            // a plain & and compared in that form.
            val url = HtmlCompat.fromHtml(match.groupValues[1], HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            if (!url.startsWith("http://", true) && !url.startsWith("https://", true)) continue
            if (!stored.add(url)) continue
            val title = HtmlCompat.fromHtml(match.groupValues[2], HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            val shortcut = ShortcutsModel()
            // An anchor with empty text is titled by its URL.
            shortcut.setNames(app.name, title.ifEmpty { url })
            shortcut.url = url
            // Opened in this app (the browser whose bookmarks they are).
            shortcut.intentUri = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(pkgName).toUri(Intent.URI_INTENT_SCHEME)
            shortcut.packageName = pkgName
            shortcut.setOwnerPackage(pkgName)
            shortcut.setFlag(4, true)
            shortcut.setFlag(8, true)
            // BOOKMARK is the bit that BookmarkClearListener deletes by, so only shortcuts made
            // here are removed by that button.
            shortcut.setFlag(AppManagerActions.BOOKMARK, true)
            ModelUpdates.insert(shortcut)
            added++
        }
        return added
    }

    companion object {
        /** An anchor with its HREF and its text: `<A HREF="https://…" …>Title</A>`. */
        private val LINK = Regex("<a\\s[^>]*?href\\s*=\\s*\"([^\"]*)\"[^>]*>(.*?)</a>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
