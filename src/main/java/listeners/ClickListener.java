package listeners;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.View.LinearAPP;
import com.evrorio.searchEVO.View.LinearSearchEng;
import com.evrorio.searchEVO.View.LinearUrl;
import com.evrorio.searchEVO.View.ScreenContentLayout;

import actions.OpenAppCallback;

import app.appmanager.AppUtils;
import app.appmanager.ClipboardUtil;
import app.appmanager.UiUtils;

import app.db.FunctionModel;
import app.db.SearchEModel;

import itemprovider.ItemProvider;

import prefs.Settings;

import java.util.Objects;

import app.data.FloatWindowCallbacks;
import app.data.MainLinearAppCallback;

/**
 * One listener for six click actions. The constructor sets kind and decides which types target and
 * extra are cast to. A mismatch throws ClassCastException.
 */
public final class ClickListener implements View.OnClickListener {
    // Selects which of the click behaviours below this listener performs.
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        // kind 5, from the LinearUrl constructor, lands in default.
        switch (this.kind) {
            case 0:
                {
                    BaseViewHolder viewHolder = (BaseViewHolder) this.target;
                    SearchController adapter = (SearchController) this.extra;
                    int adapterPosition = viewHolder.getAdapterPosition();
                    // -1 means the holder has no current adapter position, so the click does
                    // nothing.
                    if (adapterPosition != -1) {
                        // Subtract the header row. Adapter position 3 with a header maps to data
                        // index 2.
                        int position = adapterPosition - (adapter.hasHeaderLayout() ? 1 : 0);
                        int itemViewType = viewHolder.getItemViewType();
                        ItemProvider provider = (ItemProvider) adapter.getItemProviders().get(itemViewType);
                        // Throws IndexOutOfBoundsException when the position lies outside data.
                        adapter.data.get(position);
                        // Throws NullPointerException when no provider is registered for this view
                        // type.
                        Objects.requireNonNull(provider);
                    }
                    return;
                }
            case 1:
                {
                    ScreenContentActivity activity = (ScreenContentActivity) this.target;
                    ImageFilterView eyeView = (ImageFilterView) this.extra;
                    // Clicks do nothing while the activity is locked.
                    if (!activity.locked) {
                        ScreenContentLayout layout = activity.screenContentLayout;
                        layout.showIndex ^= true;
                        // The new state is persisted. apply writes asynchronously.
                        layout.preferences.edit().putBoolean("showScreenContentIndex", layout.showIndex).apply();
                        if (layout.showIndex) {
                            // Number every empty text view.
                            for (int i = 0; i < layout.indexViews.size(); i++) {
                                // Only empty views are numbered, 1-based: the view at index 0
                                // shows "1". Views with other text keep it.
                                if (layout.indexViews.get(i).getText().equals("")) {
                                    layout.indexViews.get(i).setText(String.valueOf(i + 1));
                                    layout.indexViews.get(i).setBackgroundResource(R.drawable.textview_border_enable_index_in);
                                }
                            }
                        } else {
                            for (int i = 0; i < layout.indexViews.size(); i++) {
                                // Hiding clears every non-empty view and restores the plain
                                // border.
                                if (!layout.indexViews.get(i).getText().equals("")) {
                                    layout.indexViews.get(i).setText("");
                                    layout.indexViews.get(i).setBackgroundResource(R.drawable.textview_border_enable);
                                }
                            }
                        }
                        // The eye icon always reflects the state just stored.
                        eyeView.setImageResource(layout.showIndex ? R.drawable.ic_eye : R.drawable.ic_eye_close);
                    }
                    return;
                }
            case 2:
                {
                    FloatWindowCallbacks controller = (FloatWindowCallbacks) this.target;
                    View floatView = (View) this.extra;
                    Objects.requireNonNull(controller);
                    // collectClassName is switched off before the floatWindowTV text is copied.
                    Settings.instance.setBoolean("collectClassName", false);
                    ClipboardUtil.copy(controller.context.getApplicationContext(),
                            ((TextView) floatView.findViewById(R.id.floatWindowTV)).getText().toString());
                    UiUtils.toast(controller.context.getApplicationContext(), R.string.activity_add_search_copyed);
                    return;
                }
            case 3:
                {
                    LinearAPP linearApp = (LinearAPP) this.target;
                    String packageName = (String) this.extra;
                    // A package needing a check is opened through runCheck's callback. Otherwise
                    // it opens directly and the host activity finishes.
                    if (linearApp.appHandler.requiresCheck(packageName)) {
                        linearApp.appHandler.runCheck(packageName, new OpenAppCallback(linearApp, packageName));
                    } else {
                        AppUtils.openApp(linearApp.getContext(), packageName);
                        ((MainLinearAppCallback) linearApp.callback).activity.finish();
                    }
                    return;
                }
            case 4:
                {
                    LinearSearchEng linearSearchEng = (LinearSearchEng) this.target;
                    SearchEModel engine = (SearchEModel) this.extra;
                    // An empty query only shows a toast and no search runs.
                    if (linearSearchEng.searchInput.getText().toString().equals("")) {
                        UiUtils.toast(linearSearchEng.getContext(), R.string.toast_linearSearchEng_click_blank);
                    } else {
                        linearSearchEng.searchInput.finishInput();
                        // The text is read again after finishInput.
                        linearSearchEng.searchCallback.search(linearSearchEng.searchInput.getText().toString(), engine);
                    }
                    return;
                }
            default:
                {
                    LinearUrl linearUrl = (LinearUrl) this.target;
                    FunctionModel model = (FunctionModel) this.extra;
                    linearUrl.urlCallback.open(model.getUrl(), model.getName());
                    return;
                }
        }
    }

    public ClickListener(BaseViewHolder viewHolder, SearchController adapter) {
        this.kind = 0;
        this.target = viewHolder;
        this.extra = adapter;
    }

    public ClickListener(ScreenContentActivity activity, ImageFilterView eyeView) {
        this.kind = 1;
        this.target = activity;
        this.extra = eyeView;
    }

    public ClickListener(LinearAPP linearApp, String packageName) {
        this.kind = 3;
        this.target = linearApp;
        this.extra = packageName;
    }

    public ClickListener(LinearSearchEng linearSearchEng, SearchEModel engine) {
        this.kind = 4;
        this.target = linearSearchEng;
        this.extra = engine;
    }

    public ClickListener(LinearUrl linearUrl, FunctionModel model) {
        this.kind = 5;
        this.target = linearUrl;
        this.extra = model;
    }

    public ClickListener(FloatWindowCallbacks controller, View floatView) {
        this.kind = 2;
        this.target = controller;
        this.extra = floatView;
    }
}
