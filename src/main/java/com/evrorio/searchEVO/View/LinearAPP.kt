/*
 * Builds rows of app buttons for the quick view and lets one of them be highlighted by package
 * name. Either companion factory inflates a button (icon with a text label, or icon only), tags it
 * with the package name and sizes its margins through applyMargins. It then binds icon, tap and
 * long-press through bindButton and posts the add to a row layout given by the caller. focusButton
 * searches only the layouts held in rows, so each row that receives buttons must also be placed in
 * rows for the lookup to reach it.
 */
package com.evrorio.searchEVO.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.LifecycleCoroutineScope
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.view.QuickViewManager.LayoutUtilsKt.applyMargins
import app.appmanager.AppUtils
import apps.FrozenApps

class LinearAPP(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnQuickViewListener {
        fun onItemClick(pkgName: String)

        fun onClosed()
    }

    val rows = arrayListOf<LinearLayout>()
    var isLoading = false
    var showIcon = true
    lateinit var scope: LifecycleCoroutineScope
    var listener: OnQuickViewListener? = null
    var parentManager: QuickViewManager? = null

    fun bindButton(button: ImageFilterView, pkgName: String, label: String?) {
        // mutate() gives this button its own drawable state, so the gray filter applied to frozen
        // apps does not tint other users of the same icon.
        button.setImageDrawable(AppUtils.getAppIcon(context, pkgName)?.mutate())
        if (FrozenApps.isFrozen(context, pkgName)) {
            button.drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        }
        // For label buttons the label may be null here even though the visible text fell back to
        // the app's own label.
        button.contentDescription = label
        // Taps are forwarded to the listener and do nothing while no listener is set.
        button.setOnClickListener { listener?.onItemClick(pkgName) }
        button.setOnLongClickListener {
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkgName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            // Returning true consumes the long press, so the click listener does not also run.
            true
        }
    }

    fun focusButton(pkgName: String) {
        for (row in rows) {
            for (i in 0 until row.childCount) {
                val button = row.getChildAt(i)
                // The tag is the package name set by addLabelButton or addIconButton.
                if (button.tag != pkgName) continue
                // With showIcon the child is expected to be a label layout, whose icon is found by
                // id. Otherwise the child itself is cast as the icon-only button.
                val iconView: ImageFilterView? = if (showIcon) {
                    button.findViewById<ImageFilterView>(R.id.quickViewBtIcon)
                } else {
                    button as ImageFilterView
                }
                if (iconView != null) {
                    // Briefly enlarge the matching icon to draw attention to it
                    post {
                        // Grows to 1.2x in 200 ms, then shrinks back in another 200 ms, for 400 ms
                        // in total.
                        iconView.animate().scaleX(1.2F).scaleY(1.2F).setDuration(200).withEndAction {
                            iconView.animate().scaleX(1F).scaleY(1F).setDuration(200).start()
                        }.start()
                    }
                }
                // Stops at the first matching button, so a duplicate package later in the rows is
                // never animated.
                return
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        suspend fun addLabelButton(
            linearAPP: LinearAPP,
            label: String?,
            pkgName: String,
            currentButtonLayout: LinearLayout,
        ) {
            // Inflating with linearAPP as parent but without attaching gives
            // LinearLayout.LayoutParams, which the cast on the next line relies on.
            val buttonLayout = LayoutInflater.from(linearAPP.context)
                .inflate(R.layout.quick_view_bt_icon_label, linearAPP, false) as RelativeLayout
            val params = buttonLayout.layoutParams as LinearLayout.LayoutParams
            params.applyMargins(linearAPP.showIcon)
            buttonLayout.layoutParams = params
            val button: ImageFilterView = buttonLayout.findViewById(R.id.quickViewBtIcon)!!
            val labelText = buttonLayout.findViewById<TextView>(R.id.quickViewBtLabel)!!
            // Without a given label the app's own label is loaded
            labelText.text = label ?: AppUtils.getAppLabel(linearAPP.context, pkgName)
            buttonLayout.tag = pkgName
            linearAPP.bindButton(button, pkgName, label)
            // The add is posted to the view's message queue, so buttons appear in the row after
            // the current UI work and in the order they were created.
            linearAPP.post { currentButtonLayout.addView(buttonLayout) }
        }

        @JvmStatic
        fun addIconButton(
            linearAPP: LinearAPP,
            label: String?,
            pkgName: String,
            currentButtonLayout: LinearLayout,
        ) {
            val button = LayoutInflater.from(linearAPP.context)
                .inflate(R.layout.quick_view_bt, linearAPP, false) as ImageFilterView
            val params = button.layoutParams as LinearLayout.LayoutParams
            params.applyMargins(linearAPP.showIcon)
            button.layoutParams = params
            button.tag = pkgName
            linearAPP.bindButton(button, pkgName, label = label)
            linearAPP.post { currentButtonLayout.addView(button) }
        }
    }
}
