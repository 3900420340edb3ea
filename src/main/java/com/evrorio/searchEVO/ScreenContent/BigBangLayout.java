/*
 * Groups child views into Line lists and tracks one touch at a time on them. onMeasure measures
 * every child, then packs the visible ones left to right and starts a new line when the next chip
 * would pass the width inside the padding. onLayout and findItemByPoint read only those lists, so
 * they see nothing until a measure pass has run. On a touch-down, a long-press runnable is posted
 * that starts a drag of the touched chip; reaching another chip, lifting the finger or a cancel
 * removes it first.
 */
package com.evrorio.searchEVO.ScreenContent;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.screen.BigBangDragListener;

/**
 * Word chips in flowing lines ("BigBang"). Touching a chip selects it or clears it, sliding on
 * gives every chip passed the same state, and a long press drags the chip to another place
 * (BigBangDragListener moves it).
 */
public class BigBangLayout extends ViewGroup {
    public int itemSpacing;
    public int verticalSpacing;
    public int itemPaddingHorizontal;
    public int itemPaddingVertical;
    /** Set when the chips change; cleared once a measure pass has built the lines again. */
    public boolean layoutDirty = true;
    /** True once the lines hold the current chips. */
    public boolean populated;
    /**
     * Replaced as a whole on each measure pass, so a list held from an earlier pass no longer
     * matches the children.
     */
    public List<Line> lines = new ArrayList<>();
    public Item draggingItem;
    public Item targetItem;

    /**
     * State of the current touch: the chip under the down event, the last chip given selectValue
     * during the slide, and the state every chip passed receives.
     */
    public Item touchedItem;
    public Item lastItem;
    public boolean selectValue;
    /**
     * Reads touchedItem when it runs, not when it is posted.
     */
    public final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(touchedItem);
        }
    };

    public BigBangLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 10 and 4 density-independent pixels turned into pixels and truncated, e.g. at density
        // 2.75 these are 27 and 11 px.
        itemPaddingHorizontal = (int) (10 * density);
        itemPaddingVertical = (int) (4 * density);
        setOnDragListener(new BigBangDragListener(this));
    }

    /**
     * Marking the layout dirty and requesting layout makes the next measure pass regroup the lines
     * with the new gap.
     */
    public void setItemSpace(int space) {
        itemSpacing = space;
        layoutDirty = true;
        requestLayout();
    }

    public void setLineSpace(int space) {
        verticalSpacing = space;
        layoutDirty = true;
        requestLayout();
    }

    public static class Line {
        public final List<Item> items = new ArrayList<>();

        /**
         * Tallest measured chip of the line; an empty line counts as 0.
         */
        public int height() {
            int height = 0;
            for (Item item : items) {
                height = Math.max(height, item.view.getMeasuredHeight());
            }
            return height;
        }
    }

    public class Item {
        public final View view;
        /** Child index of the view. */
        public int index;

        public Item(View view, int index) {
            this.view = view;
            this.index = index;
        }

        /** Clip label of this layout's drags, so drags of other views are left alone. */
        public String dragLabel() {
            // The identity hash makes the label differ per layout instance.
            return "BigBangLayout@" + Integer.toHexString(System.identityHashCode(BigBangLayout.this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            // GONE children are measured too but skipped below.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        lines = new ArrayList<>();
        Line line = null;
        int lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            // Example: maxWidth 300, gap 8, line at 250, chip 50 gives 308 > 300, so a new line
            // starts at 50. A chip wider than maxWidth still gets a line of its own and overflows
            // it.
            if (line == null || lineWidth + itemSpacing + w > maxWidth) {
                line = new Line();
                lines.add(line);
                lineWidth = w;
            } else {
                lineWidth += itemSpacing + w;
            }
            // i counts GONE children too, so index is the child index, not the position among
            // visible chips.
            line.items.add(new Item(child, i));
        }
        layoutDirty = false;
        populated = !lines.isEmpty();
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lines.size(); i++) {
            height += lines.get(i).height() + (i > 0 ? verticalSpacing : 0);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (Line line : lines) {
            int left = getPaddingLeft();
            for (Item item : line.items) {
                View view = item.view;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                left += view.getMeasuredWidth() + itemSpacing;
            }
            // The gap added after the last line is never used, so this matches the height worked
            // out in onMeasure.
            top += line.height() + verticalSpacing;
        }
    }

    /** The chip whose box holds the point, or null. */
    public Item findItemByPoint(int x, int y) {
        for (Line line : lines) {
            for (Item item : line.items) {
                View view = item.view;
                // Right and bottom edges are exclusive, so a point on a shared edge belongs to one
                // chip.
                if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Texts of the selected chips in their order, with nothing between them. */
    public String getSelectedText() {
        StringBuilder builder = new StringBuilder();
        // Walks children by child index, not by lines.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected() && child instanceof TextView) {
                builder.append(((TextView) child).getText());
            }
        }
        return builder.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Item item = findItemByPoint((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = item;
                lastItem = item;
                // Returning false on empty space means this layout gets no more events of this
                // gesture.
                if (item == null) {
                    return false;
                }
                // A scrolling parent would take the slide away from the chips.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The first chip decides whether this touch selects or clears.
                selectValue = !item.view.isSelected();
                item.view.setSelected(selectValue);
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a move onto a different chip acts, so jitter inside one chip neither
                // changes it again nor cancels the long press.
                if (item != null && (lastItem == null || item.view != lastItem.view)) {
                    removeCallbacks(longPress);
                    item.view.setSelected(selectValue);
                    lastItem = item;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Reports the finished touch as a click to the view's click and accessibility
                // handling.
                performClick();
                removeCallbacks(longPress);
                return true;
            default:
                // Cancel and any other action drop the pending long press.
                removeCallbacks(longPress);
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A long press keeps the chip's state as it was and lifts the chip for dragging. */
    public final void startDrag(Item item) {
        if (item == null) {
            return;
        }
        // The down event already set the chip to selectValue, so this undoes it.
        item.view.setSelected(!selectValue);
        draggingItem = item;
        targetItem = null;
        CharSequence text = item.view instanceof TextView ? ((TextView) item.view).getText() : "";
        item.view.startDragAndDrop(ClipData.newPlainText(item.dragLabel(), text), new View.DragShadowBuilder(item.view), null, 0);
    }
}
