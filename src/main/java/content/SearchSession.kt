package content

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.appmanager.ClipboardUtil
import app.appmanager.UiUtils
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.ScreenContent.BigBangLayout
import jackmego.com.jieba_android.JiebaSegmenter
import jackmego.com.jieba_android.RequestCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Splits a query into words (jieba) and shows them as chips in a dialog over the activity. The
 * chosen words (all of the query when none is chosen) can be searched in the app or copied.
 * The listener hears onReady when the dialog shows, onDone when it is closed, and onError when
 * the split fails. Nothing is shown once scope has ended (the activity is gone).
 */
class SearchSession(
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val query: String,
    private val listener: SearchListener,
) {
    interface SearchListener {
        fun onReady()
        fun onDone()
        fun onError(code: Int, error: String)
    }

    var dialog: AlertDialog? = null

    fun start() {
        JiebaSegmenter.init(activity.applicationContext)
        JiebaSegmenter.getJiebaSegmenterSingleton()
            .getDividedStringAsync(query, object : RequestCallback<ArrayList<String>> {
                override fun onSuccess(result: ArrayList<String>) {
                    if (scope.isActive && !activity.isFinishing) show(result)
                }

                override fun onError(errorMsg: String) {
                    listener.onError(ERROR_SPLIT, errorMsg)
                }
            })
    }

    private fun show(words: List<String>) {
        val bigBang = BigBangLayout(activity, null)
        bigBang.setItemSpace(20)
        bigBang.setLineSpace(20)
        val inflater = LayoutInflater.from(activity)
        for (word in words) {
            if (word.isBlank()) continue
            val chip = inflater.inflate(R.layout.bigbang_item, bigBang, false) as TextView
            chip.text = word
            chip.setPadding(
                bigBang.itemPaddingHorizontal, bigBang.itemPaddingVertical,
                bigBang.itemPaddingHorizontal, bigBang.itemPaddingVertical
            )
            bigBang.addView(chip)
        }
        val scroll = ScrollView(activity)
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        scroll.setPadding(padding, padding, padding, 0)
        scroll.addView(bigBang)
        dialog = AlertDialog.Builder(activity)
            .setView(scroll)
            .setPositiveButton(R.string.participle_search) { _, _ -> search(chosen(bigBang)) }
            .setNegativeButton(R.string.participle_copy) { _, _ ->
                ClipboardUtil.copyText(activity.applicationContext, chosen(bigBang))
                UiUtils.showToast(activity.applicationContext, R.string.activity_screenContent_copyed)
            }
            .setOnDismissListener { listener.onDone() }
            .show()
        listener.onReady()
    }

    /** The selected chips joined by spaces, or the whole query when none is selected. */
    private fun chosen(bigBang: BigBangLayout): String {
        val words = ArrayList<String>()
        for (i in 0 until bigBang.childCount) {
            val child: View = bigBang.getChildAt(i)
            if (child.isSelected && child is TextView) words.add(child.text.toString())
        }
        return if (words.isEmpty()) query else words.joinToString(" ")
    }

    private fun search(text: String) {
        val uri = Uri.Builder().scheme("searchevo").authority("main").path("/search")
            .appendQueryParameter("query", text).build()
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, uri)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    companion object {
        /** onError code: the query could not be split into words. */
        const val ERROR_SPLIT = 1
    }
}
