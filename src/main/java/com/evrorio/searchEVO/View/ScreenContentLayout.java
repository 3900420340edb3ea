/*
 * A layer of TextView boxes, one per piece of text, that the user selects by tapping or by
 * dragging a dashed rectangle. Each child keeps its state in view tags: ScreenContentItemSelected
 * holds the current state, ScreenContentItemSelectedSet and ScreenContentItemSelectedOld remember
 * the state before the current drag, and ScreenContentItemText holds the text. onTouchEvent
 * changes states through setSelectedState and keeps selectedViews in selection order, optionally
 * numbering the boxes. getSelectText and getTranslateText read that order. After each step the
 * counts go to selectCountView, and dispatchDraw paints the rectangle.
 */
package com.evrorio.searchEVO.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.R;

import app.appmanager.BitmapUtils;

import app.ui.listeners.CountTextTask;

import callbacks.SelectionOrder;

import java.util.ArrayList;

public class ScreenContentLayout extends RelativeLayout {
    public static final int NO_SELECTION = 0;
    public TextView selectCountView;

    public SharedPreferences prefs;
    /**
     * Read once at construction; when true, selected boxes show their position in selectedViews as
     * text.
     */
    public boolean showIndex;

    // selected items, in the order they were selected
    public ArrayList<TextView> selectedViews;
    public Rect selectionRect;
    public Paint borderPaint;
    public int textSize;
    public float touchDownX, touchDownY;
    /**
     * Boxes touched by the current drag, reordered by row on each move; ACTION_UP appends the ones
     * left selected.
     */
    public ArrayList<TextView> dragSelection = new ArrayList<>();
    public boolean selectionStarted;
    /**
     * selectValue is the state a drag applies: the opposite of the first box it touches, fixed
     * until ACTION_UP or ACTION_CANCEL resets selectionStarted.
     */
    public boolean selectValue;

    public ScreenContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        showIndex = prefs.getBoolean("showScreenContentIndex", false);
        textSize = BitmapUtils.dpToPx(getContext(), 4.5f);
        selectedViews = new ArrayList<>();
        selectionRect = new Rect();
        borderPaint = new Paint();
        borderPaint.setColor(getContext().getColor(R.color.grey_light));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);
        // Dashes of 5px on and 5px off with a 10px stroke; this paint draws the selection
        // rectangle in dispatchDraw.
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        borderPaint.setPathEffect(dashPath);
        borderPaint.setAntiAlias(true);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int eventCode = event.getActionMasked();
        final int X = (int) event.getX();
        final int Y = (int) event.getY();

        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                touchDownX = X;
                touchDownY = Y;
                dragSelection.clear();
                // A true SelectedSet tag means the box's state before this gesture has not been
                // saved yet; the move branch saves it on first contact.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTag(R.id.ScreenContentItemSelectedSet, true);
                }
                // fall through to update the selection rectangle

            case MotionEvent.ACTION_MOVE:
                // Clamping to the view's bounds keeps the rectangle inside the layout when the
                // finger leaves it.
                float currentParentX = X;
                if (currentParentX > getWidth())
                    currentParentX = getWidth();
                if (currentParentX < 0)
                    currentParentX = 0;
                float currentParentY = Y;
                if (currentParentY > getHeight())
                    currentParentY = getHeight();
                if (currentParentY < 0)
                    currentParentY = 0;

                selectionRect.set((int) Math.min(touchDownX, currentParentX),
                        (int) Math.min(touchDownY, currentParentY),
                        (int) Math.max(touchDownX, currentParentX),
                        (int) Math.max(touchDownY, currentParentY));

                // Right after ACTION_DOWN the rectangle is a single point, so nothing is selected
                // until it spans both axes.
                if (selectionRect.width() <= 0 || selectionRect.height() <= 0) {
                    invalidate();
                    updateSelectCount();
                    break;
                }
                Rect targetRect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    TextView child = (TextView) getChildAt(i);
                    child.getHitRect(targetRect);
                    // intersect overwrites targetRect, which getHitRect refills for each child.
                    // Every child must be a TextView with a boolean ScreenContentItemSelected tag,
                    // or the casts and unboxing fail.
                    if (targetRect.intersect(selectionRect)) {
                        boolean selected = (boolean) child.getTag(R.id.ScreenContentItemSelected);
                        if ((boolean) (child.getTag(R.id.ScreenContentItemSelectedSet))) {
                            child.setTag(R.id.ScreenContentItemSelectedSet, false);
                            child.setTag(R.id.ScreenContentItemSelectedOld, selected);
                        }

                        if (!selectionStarted) {
                            selectionStarted = true;
                            // Example: a drag whose first box is already selected deselects every
                            // box it covers.
                            selectValue = !selected;
                        }
                        if (!dragSelection.contains(child))
                            dragSelection.add(child);
                        setSelectedState(child, selectValue);
                    }
                }

                if (dragSelection.size() == 0) {
                    invalidate();
                    updateSelectCount();
                    break;
                }
                // This drag's boxes leave selectedViews for now and are numbered after the
                // remaining ones. Example: 2 boxes selected before and 3 newly covered in one row
                // show as 1, 2 and then 3, 4, 5 from left to right.
                selectedViews.removeAll(dragSelection);
                int currentMaxIndex = selectedViews.size();
                ArrayList<TextView> orderedSelection = new ArrayList<>();
                for (ArrayList<TextView> row : groupByRow(dragSelection))
                    orderedSelection.addAll(row);
                dragSelection = orderedSelection;
                for (TextView child : dragSelection) {
                    child.getHitRect(targetRect);
                    // A box the shrinking rectangle no longer covers gets back the state it had
                    // before this drag.
                    if (!targetRect.intersect(selectionRect)) {
                        setSelectedState(child, (boolean) child.getTag(R.id.ScreenContentItemSelectedOld));
                    }
                    if (showIndex && isSelected(child)) {
                        currentMaxIndex++;
                        child.setText(String.valueOf(currentMaxIndex));
                    }
                }
                if (showIndex) {
                    // Renumbers the earlier selections from 1 up, since removing boxes from
                    // selectedViews can leave gaps.
                    for (int i = 0; i < selectedViews.size(); ) {
                        TextView textViewAtIndex = selectedViews.get(i);
                        i++;
                        textViewAtIndex.setText(String.valueOf(i));
                    }
                }
                invalidate();
                updateSelectCount();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectionStarted = false;
                // A rectangle with zero width and zero height means a tap at the down position.
                if (selectionRect.width() == 0 && selectionRect.height() == 0) {
                    // An empty selectionRect intersects a hit rect only when its point lies
                    // strictly inside it, so a tap exactly on a box edge matches nothing.
                    Rect hitRect = new Rect();
                    TextView matchedView = null;
                    for (int i = 0; i < getChildCount(); i++) {
                        TextView child = (TextView) getChildAt(i);
                        child.getHitRect(hitRect);
                        // Select the smallest View that intersects the tap point.
                        if (hitRect.intersect(selectionRect))
                            if (matchedView == null || matchedView.getWidth() * matchedView.getHeight() >
                                    child.getWidth() * child.getHeight())
                                matchedView = child;
                    }
                    if (matchedView != null) {
                        boolean selected = isSelected(matchedView);
                        setSelectedState(matchedView, !selected);
                        // A tap appends to or removes from selectedViews, so tapped boxes keep the
                        // order in which they were picked.
                        if (!selected)
                            selectedViews.add(matchedView);
                        else
                            selectedViews.remove(matchedView);
                        if (showIndex) {
                            for (int i = 0; i < selectedViews.size(); ) {
                                TextView textViewAtIndex = selectedViews.get(i);
                                i++;
                                textViewAtIndex.setText(String.valueOf(i));
                            }
                        }
                    }
                } else {
                    // After a drag, the boxes still selected are appended in the row order set
                    // during the last move.
                    for (TextView child : dragSelection) {
                        if (isSelected(child)) selectedViews.add(child);
                    }
                }
                requestLayout();
                invalidate();
                updateSelectCount();
                break;

            default:
                updateSelectCount();
                break;
        }

        return true;
    }

    public final boolean isSelected(View child) {
        // Unboxes the tag directly, so a child without a boolean ScreenContentItemSelected tag
        // throws.
        return (boolean) child.getTag(R.id.ScreenContentItemSelected);
    }

    public final void setSelectedState(TextView child, boolean selected) {
        // Returning when the state is unchanged keeps repeated drag moves from resetting
        // backgrounds and index text.
        if (selected == (boolean) child.getTag(R.id.ScreenContentItemSelected))
            return;

        child.setTag(R.id.ScreenContentItemSelected, selected);
        if (showIndex) {
            if (selected) {
                child.setBackgroundResource(R.drawable.textview_border_enable_index_in);
            } else {
                // Deselecting with indexes on clears the number; selecting leaves the text to the
                // caller, which sets the index.
                child.setText("");
                child.setBackgroundResource(R.drawable.textview_border);
            }
        } else if (selected)
            child.setBackgroundResource(R.drawable.textview_border_enable);
        else
            child.setBackgroundResource(R.drawable.textview_border);
    }

    @SuppressLint("SetTextI18n")
    public final void updateSelectCount() {
        // No counter is updated until setFloatWindowSelectMsg supplies the view.
        if (selectCountView == null)
            return;

        int totalCount = 0;
        int selectedCount = 0;
        // totalCount ends equal to getChildCount, and both counts are handed to a posted
        // CountTextTask.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            totalCount++;
            if ((boolean) child.getTag(R.id.ScreenContentItemSelected)) {
                selectedCount++;
            }
        }
    
        //異步
        post(new CountTextTask(this, selectedCount, totalCount));
    }
    
    // Groups the views into rows by their Y position; null means all children
    public final ArrayList<ArrayList<TextView>> groupByRow(ArrayList<TextView> ignored) {

        ArrayList<TextView> children = new ArrayList<>();
        if (ignored == null) {
            for (int i = 0; i < getChildCount(); i++) {
                children.add((TextView) getChildAt(i));
            }
        } else {
            // A non-null empty list gives no rows. With null, the layout needs at least one child,
            // because the first item anchors the first row.
            if (ignored.size() == 0)
                return new ArrayList<>();
            // Copying leaves the caller's list in its original order.
            children.addAll(ignored);
        }
        
        children.sort(SelectionOrder.ROW_ORDER);
    
        float lastY;
    
        ArrayList<ArrayList<TextView>> rows = new ArrayList<>();
        rows.add(new ArrayList<>());
    
        TextView firstItem = children.get(0);
        lastY = firstItem.getY();
        for (TextView child : children) {
            // Rows break by distance from the row's first Y, not the previous item's. Example: Y
            // values 100, 110, 125 and 140 give rows {100, 110, 125} and {140}, since 140 is 40
            // from 100.
            if (Math.abs(child.getY() - lastY) > 30) {
                lastY = child.getY();
                rows.get(rows.size() - 1).sort(SelectionOrder.LEFT_TO_RIGHT);
                rows.add(new ArrayList<>());
            }
            rows.get(rows.size() - 1).add(child);
        }
        // The last row is sorted here with its own comparator, because the loop only sorts a row
        // when the next one starts.
        rows.get(rows.size() - 1).sort(SelectionOrder.LAST_ROW_LEFT_TO_RIGHT);
        return rows;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the rectangle stays on top of them.
        canvas.drawRect(selectionRect, borderPaint);
    }

    public String getSelectText() {
        StringBuilder out = new StringBuilder();
        boolean first = true;
        // Texts follow selection order, joined by single newlines with none trailing; an empty
        // selection gives an empty string.
        for (TextView child : selectedViews) {
            if (first)
                first = false;
            else
                out.append("\n");
            out.append(child.getTag(R.id.ScreenContentItemText).toString());
        }
        return out.toString();
    }

    public String getTranslateText() {
        StringBuilder out = new StringBuilder();
        // Texts are joined with no separator.
        for (TextView child : selectedViews) {
            out.append(child.getTag(R.id.ScreenContentItemText).toString());
        }
        // Reading the text also deselects every box and empties selectedViews, so a later
        // getSelectText returns an empty string.
        for (TextView child : selectedViews)
            setSelectedState(child, false);
        selectedViews.clear();
        return out.toString();
    }

    public void setFloatWindowSelectMsg(TextView selectCountView) {
        this.selectCountView = selectCountView;
    }
}
