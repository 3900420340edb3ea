package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.View.AppMenuCallback;
import com.evrorio.searchEVO.View.LinearAPP;

import app.appmanager.UiUtils;

import itemprovider.ItemProvider;

import java.net.URISyntaxException;
import java.util.Objects;

public final class LongClickListener implements View.OnLongClickListener {
    // Selects which of the long-click behaviours below this listener performs.
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long click; false lets it go on to other handlers.
        switch (this.kind) {
            case 0:
                {
                    BaseViewHolder viewHolder = (BaseViewHolder) this.target;
                    SearchController adapter = (SearchController) this.extra;
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        int position = adapterPosition - (adapter.hasHeaderLayout() ? 1 : 0);
                        int itemViewType = viewHolder.getItemViewType();
                        ItemProvider provider = (ItemProvider) adapter.getItemProviders().get(itemViewType);
                        adapter.data.get(position);
                        Objects.requireNonNull(provider);
                    }
                    // Returns false, so this long click is never consumed.
                    return false;
                }
            case 1:
                {
                    ScreenContentActivity activity = (ScreenContentActivity) this.target;
                    String uri = (String) this.extra;
                    // Fails early with NullPointerException when activity is null.
                    Objects.requireNonNull(activity);
                    try {
                        Intent intent = Intent.parseUri(uri, 4);
                        intent.setFlags(268468224);
                        // finish runs only after startActivity returns without throwing.
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (ActivityNotFoundException | URISyntaxException e) {
                        UiUtils.toast(activity.getApplicationContext(), R.string.activity_screenContent_url_open_fail);
                        e.printStackTrace();
                    }
                    // Returns true even when opening failed.
                    return true;
                }
            // kind 2, from the LinearAPP constructor, lands here.
            default:
                {
                    LinearAPP linearApp = (LinearAPP) this.target;
                    String packageName = (String) this.extra;
                    linearApp.appHandler.showMenu(packageName, new AppMenuCallback(linearApp, packageName));
                    return true;
                }
        }
    }

    public LongClickListener(BaseViewHolder viewHolder, SearchController adapter) {
        this.kind = 0;
        this.target = viewHolder;
        this.extra = adapter;
    }

    public LongClickListener(ScreenContentActivity activity, String uri) {
        this.kind = 1;
        this.target = activity;
        this.extra = uri;
    }

    public LongClickListener(LinearAPP linearApp, String packageName) {
        this.kind = 2;
        this.target = linearApp;
        this.extra = packageName;
    }
}
