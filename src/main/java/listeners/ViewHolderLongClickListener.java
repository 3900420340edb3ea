/*
 * Long-click listener for a row of a multi-type adapter. It maps the holder's adapter position to
 * a data index and looks up the item. It returns false, so the long click is not consumed.
 */
package listeners;

import android.view.View;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class ViewHolderLongClickListener implements View.OnLongClickListener {
    public final BaseViewHolder viewHolder;
    public final BaseProviderMultiAdapter<?> owner;
    public final BaseItemProvider<?> provider;

    public ViewHolderLongClickListener(BaseViewHolder viewHolder, BaseProviderMultiAdapter<?> owner, BaseItemProvider<?> provider) {
        this.viewHolder = viewHolder;
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public final boolean onLongClick(View view) {
        BaseViewHolder holder = this.viewHolder;
        BaseProviderMultiAdapter<?> adapter = this.owner;
        int adapterPosition = holder.getAdapterPosition();
        // -1 means the holder has no adapter position, so the lookup is skipped.
        if (adapterPosition != -1) {
            // A header layout occupies adapter position 0, so one is subtracted. Example: with a
            // header, adapter position 3 maps to data index 2.
            int position = adapterPosition - (adapter.hasHeaderLayout() ? 1 : 0);
            adapter.getData().get(position);
        }
        return false;
    }
}
