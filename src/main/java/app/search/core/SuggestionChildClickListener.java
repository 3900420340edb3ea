package app.search.core;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evrorio.searchEVO.ChangeSuggestionOrderActivity;

/**
 * The on/off button of a row of the old suggestion order screen: flips the source's flag, redraws
 * the row and saves the whole list.
 */
public final class SuggestionChildClickListener implements OnItemChildClickListener {
    public final ChangeSuggestionOrderActivity activity;

    public SuggestionChildClickListener(ChangeSuggestionOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ChangeSuggestionOrderActivity.SuggestionItem item =
                (ChangeSuggestionOrderActivity.SuggestionItem) adapter.getData().get(position);
        item.checked = !item.checked;
        adapter.notifyItemChanged(position);
        activity.saveOrder();
    }
}
