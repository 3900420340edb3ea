package app.camera;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evrorio.searchEVO.MsgActivity.OpenSourceActivity;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenCaptureBindConnection;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.Settings.ChangeSuggestionOrderActivity;
import com.evrorio.searchEVO.ThawManager;

import app.appmanager.ActivityUtils;
import app.info.OpenSourceItem;
import app.screen.CopyClickListener;
import app.screen.UiUpdateRunnable;
import app.ui.listeners.DragLayoutTask;
import com.evrorio.searchEVO.View.DragFrameLayout;
import listeners.LongClickListener;

/**
 * Small callbacks chosen by kind: 0 fades the window background of an activity (ThemeFader step),
 * 1 opens the repository of a credits row, 2 switches a suggestion category on or off, 3 passes a
 * finished thaw on to a ThawResultListener, 4 reads a QR code from a screenshot of the screen.
 */
public final class OpenSourceListener implements ValueAnimator.AnimatorUpdateListener,
        OnItemChildClickListener, ThawManager.ThawDoneListener, ScreenContentActivity.ScreenshotCallback {
    public final int kind;
    public final Object target;

    public OpenSourceListener(Activity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public OpenSourceListener(OpenSourceActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    public OpenSourceListener(ChangeSuggestionOrderActivity activity) {
        this.kind = 2;
        this.target = activity;
    }

    public OpenSourceListener(ThawManager.ThawResultListener listener) {
        this.kind = 3;
        this.target = listener;
    }

    public OpenSourceListener(ScreenCaptureBindConnection connection) {
        this.kind = 4;
        this.target = connection;
    }

    /**
     * Kind 0: the animated value is the background alpha in 0..1.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Activity activity = (Activity) target;
        float alpha = (float) animation.getAnimatedValue();
        activity.getWindow().getDecorView().getBackground().setAlpha((int) (alpha * 255));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (kind) {
            case 1: {
                OpenSourceActivity activity = (OpenSourceActivity) target;
                OpenSourceItem item = (OpenSourceItem) adapter.getData().get(position);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                break;
            }
            default: {
                ChangeSuggestionOrderActivity activity = (ChangeSuggestionOrderActivity) target;
                ChangeSuggestionOrderActivity.SuggestionItem item =
                        (ChangeSuggestionOrderActivity.SuggestionItem) adapter.getData().get(position);
                // The icon of the row follows the flag, so the row is bound again before saving.
                item.checked = !item.checked;
                adapter.notifyItemChanged(position);
                activity.saveOrder();
                break;
            }
        }
    }

    @Override
    public void onComplete() {
        ((ThawManager.ThawResultListener) target).onComplete();
    }

    /**
     * Kind 4: a found code is shown on the result card (tap copies it, long press opens it); no
     * code gives the not-found toast.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ScreenCaptureBindConnection connection = (ScreenCaptureBindConnection) target;
        String text = DelayedInjectRunnable.decodeQRCode(bitmap);
        if (text == null) {
            new Handler(Looper.getMainLooper()).post(new TaskRunner(connection));
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ScreenContentActivity activity = connection.activity;
                ViewGroup card = activity.findViewById(R.id.screenContentQRCard);
                TextView view = new TextView(activity);
                int padding = ActivityUtils.dp2px(activity, 12.0F);
                view.setPadding(padding, padding, padding, padding);
                view.setText(text);
                view.setOnClickListener(new CopyClickListener(activity, text, 1));
                view.setOnLongClickListener(new LongClickListener(activity, text));
                card.removeAllViews();
                card.addView(view);
                card.setVisibility(View.VISIBLE);
                // The card sits in the toolbar's drag frame, hidden for the capture.
                new UiUpdateRunnable(activity, 0).run();
                DragFrameLayout dragFrame = activity.findViewById(R.id.screenContentDragFL);
                dragFrame.post(new DragLayoutTask(dragFrame, 1));
            }
        });
    }
}
