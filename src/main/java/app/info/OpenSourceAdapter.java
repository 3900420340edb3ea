/*
 * Binds OpenSourceItem objects into rows of the open_source_rv layout and fills in the name,
 * author and address text views.
 */
package app.info;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class OpenSourceAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    // 开源项目列表
    public OpenSourceAdapter() {
        // A null initial list leaves the adapter empty until items are supplied.
        super(R.layout.open_source_rv, null);
    }

    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // An item of any other type throws ClassCastException here.
        OpenSourceItem openSourceItem = (OpenSourceItem) item;
        holder.setText(R.id.open_source_Name, openSourceItem.name)
                .setText(R.id.open_source_author, openSourceItem.author)
                .setText(R.id.open_source_URL, openSourceItem.url);
    }
}
