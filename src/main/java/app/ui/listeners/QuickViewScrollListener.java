/*
 * Scroll listener that shows the QuickViewManager panel when the list is back at its top, and
 * slides the panel and floating button out when content scrolls. The manager's shown, expanded and
 * lastShowMillis fields carry state between both callbacks.
 */
package app.ui.listeners;

import android.animation.ObjectAnimator;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.View.QuickViewManager;

public class QuickViewScrollListener extends RecyclerView.OnScrollListener {
    public final QuickViewManager manager;
    public QuickViewScrollListener(QuickViewManager quickViewManager) {
        manager = quickViewManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(-1) false means nothing lies above, so the list is at its top;
        // expanded is checked here before it is reset below.
        if (!recyclerView.canScrollVertically(-1)) {
            if (!manager.shown && !manager.expanded) {
                manager.show(false);
            }
        }
        manager.expanded = newState != RecyclerView.SCROLL_STATE_IDLE;
    }//在recyclerView滑动时隐藏和显示底部的工具栏

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        manager.expanded = dy > 0;  // 检测 内容滚动
        // Hides at most once per 200 ms: with lastShowMillis 1000, a scroll at 1150 does nothing
        // and one at 1200 hides.
        if (manager.expanded && manager.shown && manager.shown &&
                System.currentTimeMillis() - manager.lastShowMillis >= 200) {

            manager.lastShowMillis = System.currentTimeMillis();

            Log.d("QuickViewManager", "hide: ");
            manager.shown = false;

            // 同时移走悬浮按钮
            if (manager.fabAnimates)
                ObjectAnimator.ofFloat(manager.fab, "translationX", manager.fab.getWidth() * 2).setDuration(200).start();

            // Slides the panel down by its own height over 200 ms.
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(manager, "translationY", manager.getHeight()).
                    setDuration(200);

            translationAnim.addListener(new QuickViewAnimatorListener(manager));  // 动画监听
            translationAnim.start();  // 开始 动画效果
        }
    }
}
