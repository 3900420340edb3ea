package app.data;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.evrorio.searchEVO.R;

import java.util.List;

import app.anim.ItemAnimation;
import app.appmanager.ItemKey;
import app.module.DraggableAdapter;
import listeners.BaseListAdapter;

/**
 * Adapter of result keys. mode records which kind of list is shown, and the four view ids
 * registered in the constructor are the ones whose clicks are reported.
 */
public class SearchResultList
extends BaseListAdapter<ItemKey>
implements DraggableAdapter {
    public int mode;

    public static class SlideInAnimator
    implements ItemAnimation {
        /**
         * Items slide up 100 px into place over 400 ms.
         */
        public float offset = 100.0f;

        public SlideInAnimator(AnimationHost animationHost) {
        }

        @Override
        public Animator[] animators(View view) {
            Animator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{this.offset, 0.0f});
            animator.setDuration(400L);
            return new Animator[]{animator};
        }
    }

    public SearchResultList() {
        this.addClickViewId(R.id.buttonsContainerLl0);
        this.addClickViewId(R.id.buttonsContainerLl1);
        this.addClickViewId(R.id.buttonsContainerLl2);
        this.addClickViewId(R.id.contentContainerRl);
        this.animationEnabled = true;
    }

    // the list is only replaced on a mode change or when forced
    public void updateItems(int n, List list, boolean bl) {
        // With the same mode and no force flag, the current list stays, and any new list passed in
        // is dropped.
        if (this.mode != n) {
            this.mode = n;
        } else if (!bl) {
            return;
        }
        this.setItems(list);
    }
}
