/*
 * Coordinates the quick-view card and its sections, sliding the card and an optional floating
 * button in and out. initShowState reads table counts and preferences on the IO dispatcher to set
 * the show flags; showMix later reads them, so it must run after initShowState. showFab and
 * hideFab share isShowing and lastToggleTime: each call is dropped when already in the target
 * state or within 500 ms of the last toggle. Both calls flip isExpanded and re-anchor recyclerView
 * on the main thread. LayoutUtilsKt sizes grid columns and button margins from the shared
 * columnWidth and isHorizontal.
 */
package com.evrorio.searchEVO.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.settings
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.View.LinearSearchEng
import data.CoroutineUtils
import helper.BlurUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.dpToPx

class QuickViewManager(
    context: Context,
    attrs: AttributeSet?,
) : CardView(context, attrs) {
    /**
     * Flipped by every showFab and hideFab call that passes its guards.
     */
    var isExpanded = false
    var recentAPP: LinearAPP? = null
    var commonlyAPP: LinearAPP? = null
    var quickSearch: LinearSearchEng? = null
    var quickShortcuts: LinearShortcuts? = null
    var quickContact: LinearContact? = null
    var showRecent = false
    var showCommonly = false
    var showShortcuts = false
    var showContact = false
    var searchEnabled = false
    var recyclerView: RecyclerView? = null
    var fab: FloatingActionButton? = null
    var isShowing = false
    var animateFab = false
    var hasQuickItems = false
    var hasPendingState = false
    var hasPendingAnim = false
    /**
     * One timestamp serves both directions, so a hide right after a show is also dropped.
     */
    var lastToggleTime = 0L

    companion object {
        /**
         * Shared by all instances and must be set before the layout helpers run; while it is 0,
         * columnCount returns 0.
         */
        var columnWidth = 0F
        var isHorizontal = true
    }

    suspend fun initShowState() {
        withContext(Dispatchers.IO) {
            CoroutineUtils.commonlyAppDao().also {
                // An empty table forces its preference to false and persists that, so the section
                // stays off until items exist; otherwise the stored preference decides.
                if (it.countApps() == 0L) {
                    settings.edit().putBoolean("quickView_commonlyAPP", false).apply()
                    showCommonly = false
                } else {
                    showCommonly = settings.getBoolean("quickView_commonlyAPP", false)
                }
            }
            CoroutineUtils.shortcutDao().also {
                if (it.countShortcuts() == 0L) {
                    settings.edit().putBoolean("quickView_shortcuts", false).apply()
                    showShortcuts = false
                } else {
                    showShortcuts = settings.getBoolean("quickView_shortcuts", false)
                }
            }
            CoroutineUtils.contactDao().also {
                if (it.countContacts() == 0L) {
                    settings.edit().putBoolean("quickView_contact", false).apply()
                    showContact = false
                } else {
                    showContact = settings.getBoolean("quickView_contact", false)
                }
            }
            // The button only animates when it is not collapsed into the menu and blur is enabled.
            animateFab = !settings.getBoolean("collapse_fab_to_menu", false) && !BlurUtils.isDisabled
            showRecent = settings.getBoolean("quickView_recentlyAPP", false)
            searchEnabled = settings.getBoolean("quickView_search", true)
            // True when at least one of the four sections is enabled; search is not counted.
            hasQuickItems = when {
                showCommonly -> true
                showRecent -> true
                showShortcuts -> true
                showContact -> true
                else -> false
            }
        }
    }

    suspend fun showFab() {
        if (BlurUtils.isDisabled) return
        if (isShowing) return
        // 若重复触发
        val current = System.currentTimeMillis()
        // Example: a hide at t=1000 followed by a show at t=1300 gives 300 < 500, so the show is
        // dropped, not queued.
        if (current - lastToggleTime < 500) return
        lastToggleTime = current
        isShowing = true
        if (animateFab) {
            // Brings the button back from the offset hideFab gave it, twice its width to the
            // right.
            val fabAnimator = ObjectAnimator.ofFloat(fab, "translationX", 0F)
                .setDuration(400)
                .apply { interpolator = OvershootInterpolator(1.2F) }
            withContext(Dispatchers.Main) {
                fabAnimator.start()
            }
        }
        val animator = ObjectAnimator.ofFloat(
            this,
            "translationY",
            0F,
        )
            .setDuration(400)
            .apply { interpolator = OvershootInterpolator(1.2F) }
        // Places the list between the search card and this card while the card is visible.
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
            .apply {
                addRule(RelativeLayout.ABOVE, R.id.quickViewManager)
                addRule(RelativeLayout.BELOW, R.id.cardView_search)
            }
        isExpanded = !isExpanded
        // Captured before the dispatcher switch so the main-thread block uses this toggle's value.
        val expanded = isExpanded
        withContext(Dispatchers.Main) {
            animator.start()
            if (expanded) {
                recyclerView?.layoutParams = params
            }
        }
    }

    suspend fun hideFab() {
        if (BlurUtils.isDisabled) return
        if (!isShowing) return
        // 若重复触发
        val current = System.currentTimeMillis()
        if (current - lastToggleTime < 500) return
        lastToggleTime = current
        isShowing = false
        if (animateFab) {
            val fabAnimator = ObjectAnimator.ofFloat(
                fab,
                "translationX",
                (2 * (fab?.width ?: 0)).toFloat(),
            )
                .setDuration(400)
                .apply { interpolator = AnticipateInterpolator(1.2F) }
            withContext(Dispatchers.Main) {
                fabAnimator.start()
            }
        }
        // Moving down by its own height takes the card fully below its resting position.
        val animator = ObjectAnimator.ofFloat(
            this,
            "translationY",
            height.toFloat(),
        )
            .setDuration(400)
            .apply { interpolator = AnticipateInterpolator(1.2F) }
        // While the card is hidden the list extends to the bottom of the parent.
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
            .apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.BELOW, R.id.cardView_search)
            }
        isExpanded = !isExpanded
        withContext(Dispatchers.Main) {
            recyclerView?.layoutParams = params
            animator.start()
        }
    }

    /**
     * 配置子View
     */
    suspend fun showMix() {
        withContext(Dispatchers.Main) {
            // Only enabled sections are made visible; disabled ones keep their current visibility,
            // so hideMix is needed to clear them.
            if (showRecent) recentAPP?.visibility = VISIBLE
            if (showCommonly) commonlyAPP?.visibility = VISIBLE
            if (showShortcuts) quickShortcuts?.visibility = VISIBLE
            if (showContact) quickContact?.visibility = VISIBLE
        }
    }

    suspend fun hideMix() {
        withContext(Dispatchers.Main) {
            // Hides all four sections regardless of their flags; the search section is left as it
            // is.
            recentAPP?.visibility = GONE
            commonlyAPP?.visibility = GONE
            quickShortcuts?.visibility = GONE
            quickContact?.visibility = GONE
        }
    }

    suspend fun showSearch() {
        withContext(Dispatchers.Main) {
            // searchEnabled is not checked here, so the caller decides whether to show search.
            quickSearch?.visibility = VISIBLE
        }
    }

    fun fitHeight() {
        // Returns early when the height already wraps content. Otherwise the change is posted so
        // it lands after the current layout pass.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return
        }
        post {
            val params = layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
        }
    }

    object LayoutUtilsKt {

        @JvmStatic
        fun columnCount(showIcon: Boolean): Int {
            // A cell is 50 dp in horizontal mode or without icons, otherwise 53 dp. With
            // columnWidth 1080 and a 150 px cell, 7.2 truncates to 7 columns.
            val sizePx = if (isHorizontal || !showIcon) (50).dpToPx() else (53).dpToPx()
            return (columnWidth / sizePx).toInt()
        }

        @JvmStatic
        fun createRow(context: Context): LinearLayout {
            return LinearLayout(context).apply {
                // Each row is a full-width horizontal strip whose height follows its buttons.
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            }
        }

        @JvmStatic
        fun LinearLayout.LayoutParams.applyMargins(showIcon: Boolean) {
            val sizePx = if (isHorizontal || !showIcon) (50).dpToPx() else (53).dpToPx()
            val columns = columnWidth / sizePx
            // baseIndex is the whole number of columns; extraSpace is the leftover fraction of a
            // cell in pixels.
            val baseIndex = columns.toInt().toFloat()
            val extraSpace = (columns - baseIndex) * sizePx
            // The leftover space is shared among columns, half on each side. Example: 1080 / 150 =
            // 7.2, so extraSpace is 30 and the margin is 30 / 7 / 2 = 2 px, giving 7 × 154 = 1078
            // ≤ 1080.
            val margin = (extraSpace / baseIndex / 2).toInt()
            if (isHorizontal) {
                // In horizontal mode the margin spaces buttons side by side.
                this.marginStart = margin
                this.marginEnd = margin
            } else {
                // 垂直模式（垂直排列）使用上下边距
                this.topMargin = margin
                this.bottomMargin = margin
            }
        }
    }
}
