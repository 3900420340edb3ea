/*
 * Animator listener that, as an animation begins, replaces the layout params of the manager's
 * result list.
 */
package app.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.View.QuickViewManager;

public class QuickViewAnimatorListener extends AnimatorListenerAdapter {
    public final QuickViewManager manager;
    public QuickViewAnimatorListener(QuickViewManager quickViewManager) {
        manager = quickViewManager;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // A fresh params object drops earlier rules, leaving the list wrap-content, pinned to the
        // parent bottom and below the search card; QuickViewScrollListener attaches this to its
        // hide animation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 结果 列表的布局参数
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 结果列表在底部
        params.addRule(RelativeLayout.BELOW, R.id.cardView_search); // 结果 列表在 搜索栏 下面
        manager.resultList.setLayoutParams(params);

    }
}
