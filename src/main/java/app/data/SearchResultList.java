/*
 * List adapter for ItemKey rows of several types, with drag support. Each row's type is its source
 * ordinal, rows slide in as they bind, and four child views report clicks. The mode field records
 * which result set is shown, and updateItems swaps the list only when the mode changes or a
 * refresh is forced.
 */
package app.data;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.evrorio.searchEVO.R;

import java.util.List;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.chad.library.adapter.base.module.DraggableModule;

import app.appmanager.ItemKey;

public class SearchResultList
extends BaseProviderMultiAdapter<ItemKey>
implements DraggableModule {
    /**
     * Set only by updateItems and read by listeners to tell which result set is shown, for example
     * mode 5.
     */
    public int mode;

    public static class SlideInAnimator
    implements BaseAnimation {
        /**
         * Rows start 100 px below their place and slide up to it over 400 ms.
         */
        public float offset = 100.0f;

        public SlideInAnimator() {
        }

        @Override
        public Animator[] animators(View view) {
            Animator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{this.offset, 0.0f});
            animator.setDuration(400L);
            return new Animator[]{animator};
        }
    }

    public SearchResultList() {
        // These child views report clicks through the adapter's child click listener, not through
        // the row click.
        this.addChildClickViewIds(R.id.buttonsContainerLl0);
        this.addChildClickViewIds(R.id.buttonsContainerLl1);
        this.addChildClickViewIds(R.id.buttonsContainerLl2);
        this.addChildClickViewIds(R.id.contentContainerRl);
        this.setAnimationEnable(true);
    }

    /**
     * The view type is the ordinal of the key's source, the same number each item provider
     * returns as its view type.
     */
    @Override
    protected int getItemType(List<? extends ItemKey> data, int position) {
        return data.get(position).source.ordinal();
    }

    // the list is only replaced on a mode change or when forced
    public void updateItems(int n, List list, boolean bl) {
        // Example: with mode 5, updateItems(5, list, false) leaves the list unchanged, while
        // updateItems(1, list, false) sets mode 1 and replaces the list.
        if (this.mode != n) {
            this.mode = n;
        } else if (!bl) {
            return;
        }
        this.setList(list);
    }
}
