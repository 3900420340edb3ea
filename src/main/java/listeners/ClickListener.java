/*
 * Runs one of five click actions chosen by kind. They are toggling index numbers on a
 * screen-content layout, copying a floating window's text, opening or thawing an app, running a
 * search shortcut, and opening a URL scheme in a package. Each constructor fixes kind together
 * with the types of target and extra. onClick casts both back according to kind, so the
 * constructor overload used decides the behaviour.
 */
package listeners;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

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

import com.lzf.easyfloat.EasyFloat;

import java.util.Objects;

import app.data.FloatWindowCallbacks;
import app.data.MainLinearAppCallback;

/**
 * One listener for five click actions. The constructor sets kind and decides which types target and
 * extra are cast to. A mismatch throws ClassCastException.
 */
public final class ClickListener implements View.OnClickListener {
    // Selects which of the click behaviours below this listener performs.
    public final int kind;
    /**
     * The object the action works on: an activity, float-window callbacks, or a LinearAPP,
     * LinearSearchEng or LinearUrl view.
     */
    public final Object target;
    /**
     * The action's second input, such as the eye icon view, float view, package name, search
     * engine or function model.
     */
    public final Object extra;

    @Override
    public final void onClick(View view) {
        // Kind 5 has no case of its own and is handled by default.
        switch (this.kind) {
            case 1:
                {
                    ScreenContentActivity activity = (ScreenContentActivity) this.target;
                    ImageFilterView eyeView = (ImageFilterView) this.extra;
                    // Clicks do nothing while the activity is loading.
                    if (!activity.isLoading) {
                        ScreenContentLayout layout = activity.contentLayout;
                        // The toggled flag is written to prefs under showScreenContentIndex with
                        // apply before any view changes.
                        layout.showIndex = !layout.showIndex;
                        layout.prefs.edit().putBoolean("showScreenContentIndex", layout.showIndex).apply();
                        if (layout.showIndex) {
                            // Number every empty text view.
                            for (int i = 0; i < layout.selectedViews.size(); i++) {
                                // Views that already show text keep it. A number is the position
                                // plus one, so the view at index 2 shows 3.
                                if (layout.selectedViews.get(i).getText().equals("")) {
                                    layout.selectedViews.get(i).setText(String.valueOf(i + 1));
                                    layout.selectedViews.get(i).setBackgroundResource(R.drawable.textview_border_enable_index_in);
                                }
                            }
                        } else {
                            for (int i = 0; i < layout.selectedViews.size(); i++) {
                                // Turning indexes off clears each numbered view and restores the
                                // plain border drawable.
                                if (!layout.selectedViews.get(i).getText().equals("")) {
                                    layout.selectedViews.get(i).setText("");
                                    layout.selectedViews.get(i).setBackgroundResource(R.drawable.textview_border_enable);
                                }
                            }
                        }
                        // The icon follows the new state: ic_eye when numbers are shown,
                        // ic_eye_close when they are hidden.
                        eyeView.setImageResource(layout.showIndex ? R.drawable.ic_eye : R.drawable.ic_eye_close);
                    }
                    return;
                }
            case 2:
                {
                    FloatWindowCallbacks controller = (FloatWindowCallbacks) this.target;
                    View floatView = (View) this.extra;
                    Objects.requireNonNull(controller);
                    // The "collectClassName" float window is closed before the floatWindowTV text is
                    // copied.
                    EasyFloat.dismiss("collectClassName", false);
                    // Both the copy and the toast use the application context of the controller's
                    // activity.
                    ClipboardUtil.copy(controller.activity.getApplicationContext(),
                            ((TextView) floatView.findViewById(R.id.floatWindowTV)).getText().toString());
                    UiUtils.showToast(controller.activity.getApplicationContext(), R.string.activity_add_search_copyed);
                    return;
                }
            case 3:
                {
                    LinearAPP linearApp = (LinearAPP) this.target;
                    String packageName = (String) this.extra;
                    // A frozen package is thawed first and opened through OpenAppCallback. Otherwise
                    // it opens directly and the host activity finishes.
                    if (linearApp.disabledChecker.isPackageEnabled(packageName)) {
                        linearApp.disabledChecker.thawInBackground(packageName, new OpenAppCallback(linearApp, packageName));
                    } else {
                        // The app is launched before the cast to MainLinearAppCallback, so a
                        // different listener type throws only after the launch.
                        AppUtils.openApp(linearApp.getContext(), packageName);
                        ((MainLinearAppCallback) linearApp.selectListener).activity.finish();
                    }
                    return;
                }
            case 4:
                {
                    LinearSearchEng linearSearchEng = (LinearSearchEng) this.target;
                    SearchEModel engine = (SearchEModel) this.extra;
                    // An empty box shows a toast and neither saves history nor opens the engine.
                    if (linearSearchEng.searchBox.getText().toString().equals("")) {
                        UiUtils.showToast(linearSearchEng.getContext(), R.string.toast_linearSearchEng_click_blank);
                    } else {
                        linearSearchEng.searchBox.saveToHistory();
                        // The text is read again after saveToHistory.
                        linearSearchEng.engineRepository.openShortcut(linearSearchEng.searchBox.getText().toString(), engine);
                    }
                    return;
                }
            default:
                {
                    LinearUrl linearUrl = (LinearUrl) this.target;
                    FunctionModel model = (FunctionModel) this.extra;
                    // The model supplies both the URL scheme and the package name used to open it.
                    linearUrl.urlRepository.openWithPackage(model.getUrlScheme(), model.getPkgName());
                    return;
                }
        }
    }

    /**
     * Kind 1: toggles index numbering and updates eyeView.
     */
    public ClickListener(ScreenContentActivity activity, ImageFilterView eyeView) {
        this.kind = 1;
        this.target = activity;
        this.extra = eyeView;
    }

    /**
     * Kind 3: opens or thaws packageName.
     */
    public ClickListener(LinearAPP linearApp, String packageName) {
        this.kind = 3;
        this.target = linearApp;
        this.extra = packageName;
    }

    /**
     * Kind 4: searches the box text with engine.
     */
    public ClickListener(LinearSearchEng linearSearchEng, SearchEModel engine) {
        this.kind = 4;
        this.target = linearSearchEng;
        this.extra = engine;
    }

    /**
     * Kind 5: opens the model's URL scheme.
     */
    public ClickListener(LinearUrl linearUrl, FunctionModel model) {
        this.kind = 5;
        this.target = linearUrl;
        this.extra = model;
    }

    /**
     * Kind 2: copies floatView's text to the clipboard.
     */
    public ClickListener(FloatWindowCallbacks controller, View floatView) {
        this.kind = 2;
        this.target = controller;
        this.extra = floatView;
    }
}
