/*
 * Dispatches taps on the screen-content toolbar by the action code that UiUpdateRunnable assigns
 * when it wires the buttons. Every action does nothing while activity.isLoading is true. The codes
 * cover toggling select-all, opening the participle or search links, copying, sharing, starting a
 * new screen capture, choosing the OCR mode and translating. The selected text is read from the
 * activity's contentLayout.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenCaptureBindConnection;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.View.ScreenContentLayout;

import app.appmanager.ClipboardUtil;
import app.appmanager.GoogleTranslator;
import app.appmanager.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScreenContentClickListener implements View.OnClickListener {
    public final ScreenContentActivity activity;
    public final int action;

    public ScreenContentClickListener(ScreenContentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (!activity.isLoading) {
                    // Clear the selection if everything is selected, otherwise select all text views
                    ScreenContentLayout layout = activity.contentLayout;
                    // When every child is selected, a tap deselects all of them. Otherwise the
                    // selection is rebuilt from scratch.
                    if (layout.selectedViews.size() == layout.getChildCount()) {
                        for (TextView view : layout.selectedViews) {
                            layout.setSelectedState(view, false);
                        }
                        layout.selectedViews.clear();
                    } else {
                        // Cleared first so that views already selected are not added twice.
                        layout.selectedViews.clear();
                        // Rows are walked in the order groupByRow returns them, and that order
                        // becomes the selection order.
                        Iterator<ArrayList<TextView>> groups = layout.groupByRow(null).iterator();
                        while (groups.hasNext()) {
                            for (TextView view : groups.next()) {
                                layout.setSelectedState(view, true);
                                layout.selectedViews.add(view);
                            }
                        }
                        // With index display on, each selected view's text is replaced by its
                        // 1-based position, so three views read 1, 2 and 3.
                        if (layout.showIndex) {
                            int index = 0;
                            while (index < layout.selectedViews.size()) {
                                TextView view = layout.selectedViews.get(index);
                                index++;
                                view.setText(String.valueOf(index));
                            }
                        }
                    }
                    layout.updateSelectCount();
                }
                break;
            case 1:
                if (!activity.isLoading) {
                    String selectedQuery = activity.contentLayout.getSelectText();
                    // An empty selection does nothing and leaves the activity open.
                    if (!selectedQuery.equals("")) {
                        Uri participleURI = new Uri.Builder()
                                .scheme("searchevo")
                                .authority("main")
                                .path("/participle")
                                .appendQueryParameter("query", selectedQuery)
                                .build();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, participleURI));
                        activity.finish();
                    }
                }
                break;
            case 2:
                if (!activity.isLoading) {
                    String selectedQuery = activity.contentLayout.getSelectText();
                    if (!selectedQuery.equals("")) {
                        ClipboardUtil.copyText(activity.getApplicationContext(), selectedQuery);
                        UiUtils.showToast(activity.getApplicationContext(), R.string.activity_screenContent_copyed);
                        activity.finish();
                    }
                }
                break;
            case 3:
                if (!activity.isLoading) {
                    String selectedQuery = activity.contentLayout.getSelectText();
                    if (!selectedQuery.equals("")) {
                        Uri searchIntentUri = new Uri.Builder()
                                .scheme("searchevo")
                                .authority("main")
                                .path("/search")
                                .appendQueryParameter("query", selectedQuery)
                                .build();
                        Intent sendToEVOIntent = new Intent(Intent.ACTION_VIEW, searchIntentUri);
                        // NEW_TASK together with CLEAR_TASK starts the search screen in a fresh
                        // task and removes whatever that task held before.
                        sendToEVOIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(sendToEVOIntent);
                        activity.finish();
                    }
                }
                break;
            case 4:
                if (!activity.isLoading) {
                    Intent textSharingIntent = new Intent(Intent.ACTION_SEND);
                    textSharingIntent.setType("text/plain");
                    // Shares even an empty selection, and unlike copy it leaves the activity open.
                    textSharingIntent.putExtra(Intent.EXTRA_TEXT, activity.contentLayout.getSelectText());
                    activity.startActivity(Intent.createChooser(textSharingIntent, "SearchEVO"));
                }
                break;
            case 5:
                if (!activity.isLoading) {
                    // Hides the drag frame on the main looper, then prepares the layout and a
                    // fresh bind connection before asking for projection permission.
                    new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(activity, 1));
                    activity.prepareLayout();

                    activity.serviceConnection = new ScreenCaptureBindConnection(activity);

                    MediaProjectionManager mediaProjectionManager =
                            (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                    Intent sendIntent = mediaProjectionManager.createScreenCaptureIntent();
                    // The start time and the waiting flag are recorded before the system
                    // capture-permission screen opens, and its result comes back under request
                    // code 1000.
                    activity.captureStartTime = System.currentTimeMillis();
                    activity.waitingForCapture = true;
                    activity.startActivityForResult(sendIntent, 1000);
                }
                break;
            case 6:
                if (!activity.isLoading) {
                    activity.chooseCaptureMode(false);
                }
                break;
            default:
                if (!activity.isLoading) {
                    // Action 7 and any other code translate the text from getTranslateText, and
                    // whitespace-only text is ignored. The loading view stays up until
                    // TranslateResponseCallback hides it.
                    String text = activity.contentLayout.getTranslateText();
                    if (!text.trim().equals("")) {
                        activity.showLoading();
                        GoogleTranslator.translate(text, GoogleTranslator.detectLanguage(text), new TranslateResponseCallback(activity));
                    }
                }
                break;
        }
    }
}
