package content

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.appmanager.UiUtils
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.View.ScreenContentLayout
import com.evrorio.searchEVO.screenContent.ScreenContentActivity
import panel.ControlPanel

/**
 * Shows screen content on ScreenContentActivity (screenContent): each node becomes a box over the
 * place of its text, in the layout's ScreenContentLayout, which selects them by touch; the control
 * panel acts on the selection. Needs the activity's layout to be set.
 */
class ScreenContentPresenter(private val activity: ScreenContentActivity) {
    val layout: ScreenContentLayout = activity.findViewById(R.id.screenshot_RL)!!
    var panel: ControlPanel? = ControlPanel(activity, layout)

    init {
        layout.setFloatWindowSelectMsg(panel?.countView)
    }

    /** Readies the screen for new content: no boxes, no selection, the panel hidden. */
    fun prepare() {
        layout.selectedViews.clear()
        layout.removeAllViews()
        layout.visibility = View.INVISIBLE
        panel?.hide()
    }

    /**
     * Puts one box per node, smallest first so that larger boxes lie on top; a null or empty list
     * shows a toast instead. The boxes are placed in screen coordinates less the status bar.
     */
    @SuppressLint("SetTextI18n")
    fun setNodes(nodes: ArrayList<ScreenContentNode>?) {
        if (nodes.isNullOrEmpty()) {
            UiUtils.showToast(activity.applicationContext, R.string.activity_screenContent_not_content)
            return
        }
        val resources = activity.applicationContext.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (id > 0) resources.getDimensionPixelSize(id) else 0
        nodes.sortWith(compareBy { it.caculateSize() })
        for (node in nodes) {
            val view = TextView(layout.context)
            view.setTag(R.id.ScreenContentItemSelected, false)
            view.setTag(R.id.ScreenContentItemText, node.content)
            view.width = node.bound.width()
            view.height = node.bound.height()
            view.x = node.bound.left.toFloat()
            view.y = (node.bound.top - statusBarHeight).toFloat()
            view.setBackgroundResource(R.drawable.textview_border)
            view.contentDescription = node.content
            view.textSize = layout.textSize.toFloat()
            layout.addView(view)
        }
        layout.selectCountView?.text = "0/${nodes.size}"
        layout.visibility = View.VISIBLE
        panel?.show()
    }
}
