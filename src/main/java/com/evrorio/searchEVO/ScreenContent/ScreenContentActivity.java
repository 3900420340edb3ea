/*
 * Hosts the screen-content overlay, and the launching intent picks the path: start a screen
 * capture, open an action dialog, or draw one selectable TextView per node passed in the extras. A
 * capture asks for MediaProjection permission and keeps the activity alive while the system dialog
 * covers it. It then hands an intent for CaptureScreenService to a DelayedInjectRunnable no sooner
 * than 300 ms after the request. Most view changes are posted to the main looper as
 * UiUpdateRunnable steps chosen by an integer code.
 */
package com.evrorio.searchEVO.ScreenContent;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.github.ybq.android.spinkit.SpinKitView;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.screenshot.CaptureScreenService;
import com.evrorio.searchEVO.View.ScreenContentLayout;

import app.appmanager.UiTask;
import app.appmanager.UiUtils;

import app.screen.ActionDialog;
import app.screen.CopyNode;
import app.screen.EngineChoiceClickListener;
import app.screen.UiUpdateRunnable;

import app.ui.listeners.ScreenContentTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import app.camera.DelayedInjectRunnable;
import app.camera.TaskRunner;

import base.BaseActivity;

import accessibility.NodeOrder;

public class ScreenContentActivity extends BaseActivity {
    public ScreenContentLayout contentLayout;
    /**
     * startCapture builds a new one for each request with that request's mode; onDestroy unbinds
     * it only while isBound is set.
     */
    public ServiceConnection serviceConnection;

    /**
     * Holds the wall-clock time of the permission request, which onActivityResult uses to enforce
     * the 300 ms minimum gap.
     */
    public long captureStartTime;
    /**
     * True between the permission request and its result, so that onPause does not finish the
     * activity while the system dialog is in front.
     */
    public boolean waitingForCapture;

    public boolean isFinishing = false;

    public SharedPreferences prefs;
    /**
     * Guards setContentView so that onCreate and startCapture set the layout at most once between
     * them.
     */
    public boolean layoutInflated;

    public static final int DEFAULT_INT = 0;
    public boolean isLoading;
    public SpinKitView loadingView;
    public boolean pending;
    public boolean isBound;
    public interface ScreenshotCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * isOCR is tested first and starts a capture with the mode stored under screenContent_mode;
     * the default "assist" upper-cases to ASSIST, and a stored name that is not a constant makes
     * valueOf throw. An intent with no extras shows an ActionDialog 150 ms later. Any other intent
     * draws the ScreenContentNode list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        boolean isOCR = getIntent().getBooleanExtra("isOCR", false);
        if (isOCR) {
            if (! layoutInflated) {
                layoutInflated = true;
                setContentView(R.layout.activity_screen_content);
            }
            startCapture(ScreenContentMode.valueOf(prefs.getString("screenContent_mode", "assist").toUpperCase(Locale.ROOT)));
        } else if (args == null) {
            ActionDialog dialog = new ActionDialog(this, prefs);
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(dialog), 150);
        } else {
            if (! layoutInflated) {
                layoutInflated = true;
                setContentView(R.layout.activity_screen_content);
            }
            new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this, 0));
            showNodeOverlays(args.getParcelableArrayList("ScreenContentNode"));


        }

    }

    /**
     * Clears isLoading at once but posts step 4 only when a loading view exists.
     */
    public static void hideLoading(ScreenContentActivity screenContentActivity) {
        screenContentActivity.isLoading = false;
        if (screenContentActivity.loadingView != null) {
            new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(screenContentActivity, 4));
        }
    }

    public static void refreshContent(ScreenContentActivity screenContentActivity) {
        if (screenContentActivity.contentLayout != null) {
            new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(screenContentActivity, 5));
        }
    }

    /**
     * With isSetDefault the stored default is reset to NONE and the chooser is shown. Otherwise
     * the stored default is used; for example, "baidu" upper-cases to BAIDU and starts a capture
     * directly. CLOSE and NONE open the chooser, while ASSIST and ACCESSIBILITY go through an
     * ActionDialog.
     */
    public final void chooseCaptureMode(boolean isSetDefault) {
        ScreenContentMode mode;
        if (isSetDefault) {
            mode = ScreenContentMode.NONE;
            prefs.edit().putString("screenContent_mode_def", "NONE").apply();
        } else {
            mode = ScreenContentMode.valueOf(prefs.getString("screenContent_mode_def", "NONE").toUpperCase(Locale.ROOT));
        }
        switch (mode) {
            case CLOSE:
            case NONE:
                // Let the user pick another way to get the screen content
                LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.use_other_sc_mode, null);

                TextView assist = layout.findViewById(R.id.assist);
                TextView accessibility = layout.findViewById(R.id.accessibility);
                TextView baidu = layout.findViewById(R.id.baidu);
                TextView xF = layout.findViewById(R.id.xf);
                CheckBox setDef = layout.findViewById(R.id.set_def);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("使用其他屏幕内容获取方式");

                builder.setView(layout);

                AlertDialog alertDialog = builder.create();

                // Each option gets its own index, 0 to 3 in the order assist, accessibility,
                // baidu, xf, together with the set-default checkbox and the dialog.
                assist.setOnClickListener(new EngineChoiceClickListener(this, setDef, alertDialog, 0));
                accessibility.setOnClickListener(new EngineChoiceClickListener(this, setDef, alertDialog, 1));
                baidu.setOnClickListener(new EngineChoiceClickListener(this, setDef, alertDialog, 2));
                xF.setOnClickListener(new EngineChoiceClickListener(this, setDef, alertDialog, 3));
                alertDialog.show();
                break;
            case ASSIST:
            case ACCESSIBILITY:
                new ActionDialog(this, prefs).start(mode, false);
                break;
            case BAIDU:
            case XF:
                startCapture(mode);
                break;
        }
    }

    /**
     * Stores the constant name, which is the form chooseCaptureMode reads back with valueOf, and
     * only when the box is ticked.
     */
    public final void saveDefaultMode(ScreenContentMode mode, CheckBox setDef) {
        if (setDef.isChecked()) prefs.edit().putString("screenContent_mode_def", mode.toString()).apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // isBound is cleared before unbinding, so the connection is unbound at most once.
        if (serviceConnection != null && isBound) {
            isBound = false;
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onBackPressed() {
        // finish on its own does not close ScreenContentSession; only a back press does.
        ScreenContentSession.close();
        finish();

    }

    @Override
    public void finish() {
        super.finish();
        // The layout reference is dropped, and a fade-out transition replaces the default exit
        // animation.
        isFinishing = true;
        if(contentLayout != null) {
            contentLayout = null;
        }
        overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_disappear);
    }

    /**
     * Clears any selection, builds this mode's connection and requests MediaProjection permission
     * with request code 1000. The start time and waitingForCapture are set before
     * startActivityForResult because the permission dialog pauses this activity right away.
     */
    public final void startCapture(ScreenContentMode mode) {
        // The chooser can reach this on an activity started without extras, which has no layout
        // yet.
        if (! layoutInflated) {
            layoutInflated = true;
            setContentView(R.layout.activity_screen_content);
        }
        new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this, 1));
        prepareLayout();
        ScreenContentLayout layout = contentLayout;
        if (layout != null) {
            // The posted task runs only after the synchronous clear below.
            layout.post(new TaskRunner(layout));
            layout.selectedViews.clear();
        }

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        serviceConnection = new ScreenCaptureConnection(this, mode);

        // Ask for screen capture permission; the result arrives in onActivityResult
        Intent visitIntent = mediaProjectionManager.createScreenCaptureIntent();
        captureStartTime = System.currentTimeMillis();
        waitingForCapture = true;
        startActivityForResult(visitIntent, 1000);
    }

    /**
     * Posts step 2 only when contentLayout is already set; it stays null until showNodeOverlays
     * runs, so a first capture after onCreate posts nothing.
     */
    public final void prepareLayout() {
        if (contentLayout != null) {
            new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this, 2));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, so from here on pausing finishes the activity again.
        waitingForCapture = false;
        // A refused permission or a different request code finishes the activity.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            Intent intent = new Intent(this, CaptureScreenService.class);
            intent.putExtra("code", resultCode);
            intent.putExtra("data", data);

            // Start the capture no sooner than 300 ms after the permission request
            long elapsedTime = System.currentTimeMillis() - captureStartTime;
            // For example, a result 120 ms after the request waits 180 ms more; a result after 450
            // ms is clamped to 0.
            long delay = Math.max(0, 300 - elapsedTime);
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedInjectRunnable(this, intent), delay);
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the activity, except while the permission dialog is showing.
        if (!waitingForCapture) {
            finish();
        }
    }

    /**
     * Finds the overlay layout on first use, then sorts the nodes in place by the NodeOrder key,
     * which changes the caller's list. Each view is posted after the UiTask that carries the node
     * count. A null or empty list only shows a toast.
     */
    public final void showNodeOverlays(ArrayList<CopyNode> nodes) {
        if (contentLayout == null) {
            contentLayout = findViewById(R.id.screenshot_RL);
            contentLayout.setFloatWindowSelectMsg(findViewById(R.id.floatWindowSelectMsg));
        }
        if (nodes != null && nodes.size() > 0) {
            contentLayout.post(new UiTask(contentLayout, nodes.size()));
            int statusBarHeight = 0;
            // Uses 0 when the platform has no status_bar_height dimension.
            int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
            nodes.sort(Comparator.comparingLong(NodeOrder.INSTANCE));
            for (CopyNode cNode : nodes) {
                Rect bounds = cNode.bound; // Get node boundaries
                String content = cNode.content;
                TextView view = new TextView(contentLayout.getContext());
                // The tags hold the selection state, which starts as unselected, and the node
                // text.
                view.setTag(R.id.ScreenContentItemSelected, Boolean.FALSE);
                view.setTag(R.id.ScreenContentItemText, content);
                view.setWidth(bounds.width());
                view.setHeight(bounds.height());
                view.setX(bounds.left);
                // Shifted up by the status bar height; for example, top 300 with a 72 px bar gives
                // y 228.
                view.setY(bounds.top - statusBarHeight);
                view.setBackgroundResource(R.drawable.textview_border);
                view.setContentDescription(content);
                view.setTextSize(contentLayout.textSize);
                contentLayout.post(new ScreenContentTask(contentLayout, view));
            }

        } else {
            UiUtils.showToast(getApplicationContext(), R.string.activity_screenContent_not_content);
        }
    }

    /**
     * isLoading is set before posting step 3, so hideLoading can clear it even if that step has
     * not run yet.
     */
    public final void showLoading() {
        isLoading = true;
        new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this, 3));
    }

}
