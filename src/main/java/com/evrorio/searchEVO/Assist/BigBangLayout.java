package com.evrorio.searchEVO.Assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The word chips of the older segmentation screen (Assist/ParticipleActivity): the chip layout of
 * ScreenContent.BigBangLayout with a choice of how a touch selects. DRAG_SELECT: sliding over the
 * chips selects each one passed. SCROLL_SELECT: a slide scrolls the page, and only a tap on a chip
 * selects or clears it.
 */
public class BigBangLayout extends com.evrorio.searchEVO.ScreenContent.BigBangLayout {
    public enum SelectMode {
        DRAG_SELECT,
        SCROLL_SELECT
    }

    /** Set by the screen when the chips change; cleared once a measure pass has placed them. */
    public boolean needRelayout = true;
    /** True while a drag over the chips is selecting them. */
    public boolean selecting;

    private SelectMode selectMode = SelectMode.SCROLL_SELECT;
    private Item tappedItem;

    public BigBangLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectMode getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(SelectMode mode) {
        selectMode = mode;
        selecting = false;
        tappedItem = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needRelayout) {
            layoutDirty = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        needRelayout = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (selectMode == SelectMode.DRAG_SELECT) {
            boolean handled = super.onTouchEvent(event);
            selecting = handled && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
            return handled;
        }
        // The parent is never asked to keep the touch, so a slide goes to the scrolling parent,
        // which then cancels this touch.
        Item item = findItemByPoint((int) event.getX(), (int) event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tappedItem = item;
                return item != null;
            case MotionEvent.ACTION_UP:
                if (item != null && tappedItem != null && item.view == tappedItem.view) {
                    item.view.setSelected(!item.view.isSelected());
                    performClick();
                }
                tappedItem = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tappedItem = null;
                return true;
            default:
                return true;
        }
    }
}
