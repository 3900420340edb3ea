package listeners;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import itemprovider.ItemProvider;

public final class ViewHolderLongClickListener implements View.OnLongClickListener {
    public final BaseViewHolder viewHolder;
    public final SearchController owner;
    public final ItemProvider provider;

    public ViewHolderLongClickListener(BaseViewHolder viewHolder, SearchController owner, ItemProvider provider) {
        this.viewHolder = viewHolder;
        this.owner = owner;
        this.provider = provider;
    }

    /**
     * -1 means the holder has no position, and the header row is subtracted. Returns false, so the
     * long click is never consumed.
     */
    @Override
    public final boolean onLongClick(View view) {
        BaseViewHolder holder = this.viewHolder;
        SearchController adapter = this.owner;
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != -1) {
            int position = adapterPosition - (adapter.hasHeaderLayout() ? 1 : 0);
            adapter.data.get(position);
        }
        return false;
    }
}
