package floatwindow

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
import com.evrorio.searchEVO.edgeWindow.EdgeActivity
import corner.CornerAction
import corner.CornerActionHolder
import corner.FloatLayoutParams
import event.ActionEvent
import org.json.JSONArray
import org.json.JSONException
import util.SharedPreferencesHandler
import util.ToastUtil

/**
 * The edge window: the entries kept in the "edgeItem" preferences (JSON array
 * "EdgeItemDataJsonArray", made by EdgeItemBuilder) as a column at the left or right edge of the
 * screen, drawn for the day or night look of the moment it was made (view tag R.id.isNight). A
 * tap runs an entry, "+" adds one through EdgeActivity, a touch outside closes the window. The
 * window registers itself as "edgeWindowTag".
 */
class EdgeWindow(context: Context, left: Boolean) : CornerActionHolder(context, TAG) {
    private val night = SharedPreferencesHandler.isNight(context)

    private val column = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = dp(8)
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            cornerRadius = dp(16).toFloat()
            setColor(if (night) 0xF0303030.toInt() else 0xF0FFFFFF.toInt())
        }
        setTag(R.id.isNight, night)
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                true
            } else false
        }
    }

    init {
        isLeft = left
        view = column
        ActionRegistry.remove(TAG)
        ActionRegistry.actions.value[TAG] = this
        initialize()
    }

    /** Reads the entries again and builds the column from them. */
    fun initialize() {
        val json = context.getSharedPreferences("edgeItem", Context.MODE_PRIVATE)
            .getString("EdgeItemDataJsonArray", "") ?: ""
        val actions = ArrayList<Pair<CornerAction, Int>>()
        if (json.isNotEmpty()) {
            try {
                val array = JSONArray(json)
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    CornerAction.fromJson(obj)?.let { actions.add(it to obj.optInt("iconResId", 0)) }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        onMain {
            column.removeAllViews()
            val textColor = if (night) 0xFFFFFFFF.toInt() else 0xFF202020.toInt()
            for ((action, icon) in actions) {
                column.addView(entry(action.name, textColor, icon).apply {
                    setOnClickListener {
                        dismiss()
                        action.run(context)
                    }
                })
            }
            column.addView(entry("+", textColor, 0).apply { setOnClickListener { add() } })
        }
    }

    private fun showAt(left: Boolean) {
        show(column, FloatLayoutParams().apply {
            gravity = (if (left) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
            type = 3
            watchOutside = true
        })
    }

    private fun add() {
        dismiss()
        val intent = Intent(context, EdgeActivity::class.java)
            .putExtra("isAdd", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(context, R.string.web_manager_app_open_fail)
        }
    }

    private fun entry(text: String, color: Int, icon: Int): View = TextView(context).apply {
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        gravity = Gravity.CENTER_VERTICAL
        minHeight = dp(40)
        val pad = dp(12)
        setPadding(pad, 0, pad, 0)
        if (icon != 0) {
            try {
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                compoundDrawablePadding = pad
            } catch (e: Exception) {
                // A stored icon id from another build of the app.
            }
        }
    }

    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
    ).toInt()

    companion object {
        const val TAG = "edgeWindowTag"

        /** The side the window was shown at last. */
        var isLeft = false

        /** Shows the registered edge window at the left or right edge. */
        fun show(left: Boolean) {
            isLeft = left
            (ActionRegistry[TAG] as? EdgeWindow)?.showAt(left)
        }
    }
}
