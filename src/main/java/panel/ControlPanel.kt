/*
 * Builds a panel from screen_content_panel, adds it to the screen's root layout and keeps it
 * INVISIBLE until show() is called. The buttons come from ViewControlSaver.load and are held by a
 * ControlAdapter in a horizontal RecyclerView. An ItemTouchHelper reorders them through
 * ControlAdapter.move. Tapping a button calls run, which reads the current selection from
 * ScreenContentLayout and acts on it.
 */
package panel

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appmanager.ClipboardUtil
import app.appmanager.UiUtils
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.View.ScreenContentLayout
import com.evrorio.searchEVO.screenContent.ScreenContentActivity
import com.evrorio.searchEVO.screenContent.ViewControlModel
import content.ViewControlSaver

/**
 * The control panel of the screen content screen (screenContent): the count of selected boxes and
 * a row of buttons that act on the selected text. A long press drags a button to another place.
 * mView is the panel, hidden until there is content.
 */
class ControlPanel(
    private val activity: ScreenContentActivity,
    private val content: ScreenContentLayout,
) {
    var mView: View? = null
    var recyclerView: RecyclerView? = null
    var countView: TextView? = null

    init {
        val root = activity.findViewById<ViewGroup>(R.id.screenContentRL)!!
        // The root is passed only so the panel gets the right layout params; attachToRoot is
        // false, so the view is added to the root by hand once its list is set up.
        val view = LayoutInflater.from(activity).inflate(R.layout.screen_content_panel, root, false)
        countView = view.findViewById(R.id.screenContentPanelCount)
        val list = view.findViewById<RecyclerView>(R.id.screenContentPanelControls)!!
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = ControlAdapter(ViewControlSaver.load(activity), this)
        // Drags may go LEFT or RIGHT to suit the horizontal list. Swipe directions are 0, so
        // onSwiped is never called and a button cannot be swiped away.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                (rv.adapter as ControlAdapter).move(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
            }
        }).attachToRecyclerView(list)
        // INVISIBLE, unlike GONE, keeps the panel measured and laid out, so show() does not shift
        // the layout.
        view.visibility = View.INVISIBLE
        root.addView(view)
        mView = view
        recyclerView = list
    }

    fun show() {
        mView?.visibility = View.VISIBLE
    }

    fun hide() {
        mView?.visibility = View.INVISIBLE
    }

    /** Does the button's action with the selected text; with nothing selected nothing happens. */
    fun run(control: ViewControlModel) {
        val text = content.getSelectText()
        // With an empty selection no action starts and the activity stays open.
        if (text.isEmpty()) return
        when (control.action) {
            ViewControlModel.COPY -> {
                ClipboardUtil.copyText(activity.applicationContext, text)
                UiUtils.showToast(activity.applicationContext, R.string.activity_screenContent_copyed)
                // The toast uses the application context, so it still shows after finish closes
                // this activity.
                activity.finish()
            }
            ViewControlModel.SEARCH -> {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, link("/search", text))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                activity.finish()
            }
            ViewControlModel.PARTICIPLE -> {
                // No flags are set here, so the screen opens in the current task.
                activity.startActivity(Intent(Intent.ACTION_VIEW, link("/participle", text)))
                activity.finish()
            }
            ViewControlModel.SHARE -> {
                val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                // The chooser has a null title. The activity is not finished, so the user comes
                // back here after sharing.
                activity.startActivity(Intent.createChooser(share, null))
            }
        }
    }

    private fun link(path: String, query: String): Uri =
        Uri.Builder().scheme("searchevo").authority("main").path(path)
            .appendQueryParameter("query", query).build()
}

/** The buttons of ControlPanel, in models' order (the order ViewControlSaver saves). */
class ControlAdapter(
    val models: ArrayList<ViewControlModel>,
    private val panel: ControlPanel,
) : RecyclerView.Adapter<ControlAdapter.Holder>() {
    class Holder(val icon: ImageView) : RecyclerView.ViewHolder(icon)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.screen_content_control, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val control = models[position]
        holder.icon.setImageResource(control.icon)
        holder.icon.contentDescription = holder.icon.context.getString(control.label)
        /**
         * The listener captures the control itself, not its position. notifyItemMoved does not
         * rebind, so a moved holder still runs the control it shows.
         */
        holder.icon.setOnClickListener { panel.run(control) }
    }

    override fun getItemCount() = models.size

    fun move(from: Int, to: Int) {
        if (from < 0 || to < 0) return
        // For example, with [A, B, C], move(0, 2) removes A to leave [B, C] and then inserts it at
        // 2, giving [B, C, A]. The list is changed in place.
        models.add(to, models.removeAt(from))
        notifyItemMoved(from, to)
    }
}
