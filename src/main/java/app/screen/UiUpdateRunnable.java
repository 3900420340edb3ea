/*
 * Makes small UI changes to ScreenContentActivity, chosen by an action code, and is posted to the
 * main looper. Action 0 wires the toolbar once and shows the drag frame, and 1 hides the frame.
 * Actions 2 and 5 hide and show the content layout, 3 builds the loading spinner and 4 hides it.
 * Any other code adds the spinner to the root layout.
 */
package app.screen;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;

import app.data.MainLongClickListener;
import app.util.CommonUtils;
import listeners.ClickListener;

public final class UiUpdateRunnable implements Runnable {
    public final ScreenContentActivity activity;
    public final int action;

    public UiUpdateRunnable(ScreenContentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // pending guards the wiring so that later results don't attach the listeners
                // again, while the drag frame is still shown every time.
                if (!activity.pending) {
                    // The codes 0 to 7 passed here are the actions that ScreenContentClickListener
                    // switches on.
                    activity.findViewById(R.id.floatWindowSelectMsg).setOnClickListener(new ScreenContentClickListener(activity, 0));
                    activity.findViewById(R.id.floatWindowParticiple).setOnClickListener(new ScreenContentClickListener(activity, 1));
                    activity.findViewById(R.id.floatWindowCopy).setOnClickListener(new ScreenContentClickListener(activity, 2));
                    activity.findViewById(R.id.floatWindowSendToEVO).setOnClickListener(new ScreenContentClickListener(activity, 3));
                    activity.findViewById(R.id.floatWindowShare).setOnClickListener(new ScreenContentClickListener(activity, 4));
                    ImageFilterView showIndexButton = activity.findViewById(R.id.floatWindowShowIndex);
                    // The icon starts closed only when the showScreenContentIndex preference is
                    // false or missing. Otherwise the layout's own image stays.
                    if (!activity.prefs.getBoolean("showScreenContentIndex", false)) {
                        showIndexButton.setImageResource(R.drawable.ic_eye_close);
                    }
                    showIndexButton.setOnClickListener(new ClickListener(activity, showIndexButton));
                    activity.findViewById(R.id.floatWindowQRScan).setOnClickListener(new ScreenContentClickListener(activity, 5));
                    activity.findViewById(R.id.floatWindowOCR).setOnClickListener(new ScreenContentClickListener(activity, 6));
                    // The OCR button also takes a long click, which MainLongClickListener handles.
                    activity.findViewById(R.id.floatWindowOCR).setOnLongClickListener(new MainLongClickListener(activity));
                    activity.findViewById(R.id.floatWindowTranslate).setOnClickListener(new ScreenContentClickListener(activity, 7));
                    activity.pending = true;
                }
                activity.findViewById(R.id.screenContentDragFL).setVisibility(View.VISIBLE);
                break;
            case 1:
                activity.findViewById(R.id.screenContentDragFL).setVisibility(View.INVISIBLE);
                break;
            case 2:
                activity.contentLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // Centered loading spinner, half of the shorter screen side in size
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Width and height both equal half the shorter screen side, for example 540 on a
                // 1080 by 2400 screen.
                params.height = params.width = Math.min(CommonUtils.getScreenWidth(activity.getApplicationContext()),
                        CommonUtils.getScreenHeight(activity.getApplicationContext())) / 2;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                activity.loadingView = new SpinKitView(activity.getApplicationContext(), null);
                activity.loadingView.setColor(activity.getColor(R.color.teal_200));
                activity.loadingView.setLayoutParams(params);
                activity.loadingView.setIndeterminateDrawable(new Circle());
                // Adding the view is posted as action 6, a separate main-looper task, so it
                // happens after this one returns.
                new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(activity, 6));
                break;
            case 4:
                // loadingView must already have been created by action 3, and here it is only
                // hidden, not removed.
                activity.loadingView.setVisibility(View.INVISIBLE);
                break;
            case 5:
                activity.contentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                ((RelativeLayout) activity.findViewById(R.id.screenContentRL)).addView(activity.loadingView);
                break;
        }
    }
}
