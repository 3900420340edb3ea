/*
 * A card holding the search engine row, the link row and two app rows, plus the result list and
 * floating button it positions. show slides the card back to translationY 0 over 200ms, and the
 * floating button to translationX 0 when fabAnimates is set. It then lays the result list out
 * between the search card and this card. The visibility flags decide which rows showAppRows
 * reveals. screenWidth is static, so one measured width serves the margin and column count of
 * every row.
 */
package com.evrorio.searchEVO.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrorio.searchEVO.R;

/**
 * @noinspection unused
 */
public class QuickViewManager extends CardView {

    public boolean searchRowVisible;
    public boolean urlRowVisible;
    public boolean primaryAppRowVisible;
    public boolean secondaryAppRowVisible;
    /**
     * Stays 0 until assigned; computeMargin and getColumnCount read it for every instance.
     */
    public static int screenWidth = 0;
    public LinearSearchEng searchEngineRow;
    public LinearUrl urlRow;
    public LinearAPP primaryAppRow;
    public LinearAPP secondaryAppRow;
    public RecyclerView resultList;
    public FloatingActionButton fab;
    public boolean fabAnimates, pinned, expanded;
    public boolean shown;
    // time of the last accepted show() call, used to ignore calls within 200ms
    public long lastShowMillis;

    public QuickViewManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = false;
    }

    public static int computeMargin(int buttonSz) {
        // Example: screenWidth 1080 and buttonSz 150 give 7.2 buttons, 7 whole ones, and (0.2 *
        // 150) / 7 / 2 ≈ 2px per side. With screenWidth 0 the float division becomes 0/0, and the
        // NaN casts to a margin of 0.
        float inRow = (float) screenWidth / buttonSz; // num buttons in row
        float count = (int) inRow; // equally spaced
        return (int) ((inRow - count) * buttonSz / count / 2); // remaining difference split per button
    }

    /**
     * Number of buttons of size buttonSz that fit in a row, the count computeMargin spreads over.
     * Before the main screen has measured screenWidth, the display's width is used. At least 1.
     */
    public static int getColumnCount(int buttonSz) {
        // Example: a width of 1080 with buttonSz 150 gives 7 columns.
        int width = screenWidth > 0 ? screenWidth : android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        return Math.max(1, (int) ((float) width / buttonSz));
    }

    public void show(boolean animate) {
        // A non-animated call is ignored while shown, but an animated one can replay, subject to
        // the 200ms guard below.
        if (!animate && shown)
            return;
        if (System.currentTimeMillis() - lastShowMillis < 200)
            return;

        lastShowMillis = System.currentTimeMillis();
        Log.d("QuickViewManager", "show: ");
        shown = true;

        if (fabAnimates)
            ObjectAnimator
                    .ofFloat(fab, "translationX", 0)
                    .setDuration(200)
                    .start();

        ObjectAnimator del = ObjectAnimator
                .ofFloat(this, "translationY", 0)
                .setDuration(200);
        del.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // New params replace any earlier ones, and the result list's parent must be a
                // RelativeLayout for these rules to take effect.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ABOVE, R.id.quickView);
                params.addRule(RelativeLayout.BELOW, R.id.cardView_search);
                resultList.setLayoutParams(params);
            }
        });
        del.start();
    }

    public void showAppRows() {
        // Rows whose flag is false are left as they are, not hidden.
        if (primaryAppRowVisible)
            primaryAppRow.setVisibility(VISIBLE);
        if (secondaryAppRowVisible)
            secondaryAppRow.setVisibility(VISIBLE);
        if (urlRowVisible)
            urlRow.setVisibility(VISIBLE);
    }

    public void showSearchRow() {
        searchEngineRow.setVisibility(VISIBLE);
    }

}
