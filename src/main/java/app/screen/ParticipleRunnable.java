/*
 * Runs one of four tasks on a ParticipleActivity, picked by the action code. Code 0 starts jieba
 * segmentation of the query, 1 hides the loading view, 2 removes every word view from the
 * bigBangLayout, and any other code adds one TextView per filtered word. Codes 1 and up touch
 * views, which Android allows only on the UI thread.
 */
package app.screen;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.BigBangLayout;
import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;

import jackmego.com.jieba_android.JiebaSegmenter;

import java.util.Objects;

public final class ParticipleRunnable implements Runnable {
    public final int action;
    public final ParticipleActivity activity;

    public ParticipleRunnable(ParticipleActivity participleActivity, int action) {
        this.action = action;
        this.activity = participleActivity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ParticipleActivity participleActivity = activity;

                boolean jiebaInitialized = ParticipleActivity.jiebaInitialized;
                Objects.requireNonNull(participleActivity);
                JiebaSegmenter jiebaSegmenterSingleton = JiebaSegmenter.getJiebaSegmenterSingleton();
                // Without a segmenter instance or a query nothing starts, and
                // ParticipleResultCallback never runs.
                if (jiebaSegmenterSingleton != null) {
                    String str = participleActivity.query;
                    if (str != null) {
                        // Segmentation runs asynchronously, and the result goes to
                        // ParticipleResultCallback.
                        jiebaSegmenterSingleton.getDividedStringAsync(str, new ParticipleResultCallback(participleActivity));
                        return;
                    }
                    return;
                }
                return;
            }
            case 1:
                this.activity.loadingView.setVisibility(View.GONE);
                return;
            case 2: {
                BigBangLayout bigBangLayout = activity.bigBangLayout;
                // Both layout flags are reset before any child is removed.
                bigBangLayout.layoutDirty = true;
                bigBangLayout.populated = false;
                // Removing from the last index down keeps the indices of the children not yet
                // removed unchanged.
                for (int childIndex = bigBangLayout.getChildCount() - 1; childIndex >= 0; childIndex--) {
                    bigBangLayout.removeView(bigBangLayout.getChildAt(childIndex));
                }
                return;
            }
            default: {
                ParticipleActivity participleActivity = activity;
                for (String word : participleActivity.filteredWords) {
                    BigBangLayout bigBangLayout = participleActivity.bigBangLayout;
                    // layoutDirty is set for every word, including words that get no view.
                    bigBangLayout.layoutDirty = true;
                    // Empty words and words containing "_Tab_" are skipped. For example, ["hello",
                    // "", "a_Tab_b"] adds a single TextView.
                    if (!TextUtils.isEmpty(word) && !word.contains("_Tab_")) {
                        TextView textView = (TextView) LayoutInflater.from(bigBangLayout.getContext())
                                .inflate(R.layout.bigbang_item, bigBangLayout, false);
                        textView.setText(word);
                        int horizontalPadding = bigBangLayout.itemPaddingHorizontal;
                        int verticalPadding = bigBangLayout.itemPaddingVertical;
                        // The padding comes from layout fields, so every word view gets the same
                        // horizontal and vertical padding.
                        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        textView.setGravity(Gravity.CENTER);
                        bigBangLayout.addView(textView);
                    }
                }
                return;
            }
        }
    }
}
