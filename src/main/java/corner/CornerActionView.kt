package corner

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.edgeWindow.CornerActivity
import event.ActionEvent
import org.json.JSONArray
import org.json.JSONException
import record.AppUsageRecord
import util.SharedPreferencesHandler
import util.ToastUtil

/**
 * The corner panel: the actions kept in the "cornerItem" preferences (JSON array
 * "CornerItemDataJsonArray", one CornerAction per slot) as a column at the left or right edge.
 * A tap runs an entry, a long press picks another action for its slot and "+" adds one, both
 * through CornerActivity; a touch outside closes the panel. A CORNER_HISTORY_APP entry opens
 * the recently used app that updateHistoryApps gave it.
 */
class CornerActionView(context: Context) : CornerActionHolder(context, TAG) {

    /** One entry of the panel, kept in slot of the JSON array. */
    class Item(val action: CornerAction, val slot: Int) {
        var app: AppUsageRecord? = null
    }

    var items: List<Item> = emptyList()
        private set

    var isPanelLeft = false
        private set

    private var slotCount = 0

    val contentView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = dp(8)
        setPadding(pad, pad, pad, pad)
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                true
            } else false
        }
    }

    init {
        reset()
        refresh()
    }

    /** Reads the kept actions again; the history apps are given again by updateHistoryApps. */
    fun reset() {
        val json = context.getSharedPreferences("cornerItem", Context.MODE_PRIVATE)
            .getString("CornerItemDataJsonArray", "") ?: ""
        val list = ArrayList<Item>()
        slotCount = 0
        if (json.isNotEmpty()) {
            try {
                val array = JSONArray(json)
                slotCount = array.length()
                for (i in 0 until array.length()) {
                    CornerAction.fromJson(array.optJSONObject(i))?.let { list.add(Item(it, i)) }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        items = list
    }

    /** Builds the entries again from items. */
    fun refresh() = onMain {
        contentView.removeAllViews()
        val night = SharedPreferencesHandler.isNight(context)
        contentView.background = GradientDrawable().apply {
            cornerRadius = dp(16).toFloat()
            setColor(if (night) 0xF0303030.toInt() else 0xF0FFFFFF.toInt())
        }
        val textColor = if (night) 0xFFFFFFFF.toInt() else 0xFF202020.toInt()
        for (item in items) {
            contentView.addView(entry(label(item), textColor).apply {
                setOnClickListener { run(item) }
                setOnLongClickListener {
                    edit(item.slot)
                    true
                }
            })
        }
        contentView.addView(entry("+", textColor).apply { setOnClickListener { edit(slotCount) } })
    }

    /** Shows the panel at the left or the right edge, vertically centred. */
    fun showPanel(left: Boolean) = onMain {
        isPanelLeft = left
        show(contentView, FloatLayoutParams().apply {
            gravity = (if (left) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
            type = 3
            watchOutside = true
        })
    }

    /** Gives the recently used apps, newest first, to the CORNER_HISTORY_APP entries in order. */
    fun updateHistoryApps(apps: List<AppUsageRecord>) {
        var next = 0
        for (item in items) {
            if (item.action.event == ActionEvent.CORNER_HISTORY_APP) {
                item.app = apps.getOrNull(next++)
            }
        }
        refresh()
    }

    private fun label(item: Item): String {
        val app = item.app ?: return item.action.name
        return try {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(app.packageName, 0)).toString()
        } catch (e: Exception) {
            app.packageName
        }
    }

    private fun run(item: Item) {
        dismiss()
        if (item.action.event == ActionEvent.CORNER_HISTORY_APP) {
            val app = item.app ?: return
            CornerAction.open(context, ActionEvent.OPEN_APP, app.packageName, item.action.freeForm)
        } else {
            item.action.run(context)
        }
    }

    /** Lets the user pick the action of slot in CornerActivity. */
    private fun edit(slot: Int) {
        dismiss()
        val intent = Intent(context, CornerActivity::class.java)
            .putExtra("selectIndex", slot)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(context, R.string.web_manager_app_open_fail)
        }
    }

    private fun entry(text: String, color: Int): View = TextView(context).apply {
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        gravity = Gravity.CENTER_VERTICAL
        minHeight = dp(40)
        val pad = dp(12)
        setPadding(pad, 0, pad, 0)
    }

    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
    ).toInt()

    companion object {
        const val TAG = "CornerActionView"
    }
}
