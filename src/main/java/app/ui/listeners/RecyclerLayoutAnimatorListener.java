/*
 * Animator listener that, when an animation finishes, lays the given RecyclerView out between
 * quickView and the search card.
 */
package app.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.View.QuickViewManager;

public class RecyclerLayoutAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerView recyclerView;
    public RecyclerLayoutAnimatorListener(QuickViewManager quickViewManager, RecyclerView resultRecycler) {
        recyclerView = resultRecycler;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // 动画结束后，列表位于 quickView 上方、搜索栏下方
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE,R.id.quickView);
        params.addRule(RelativeLayout.BELOW,R.id.cardView_search);
        recyclerView.setLayoutParams( params);
    }
}
