/*
 * A frame layout the user can drag around inside its parent. A touch that starts on a child is
 * passed to onTouchEvent only after it moves at least 10px on both axes from the point saved at
 * ACTION_DOWN. onTouchEvent then moves the view by the finger's offset from that point, clamped at
 * 0 and at maxRight and maxBottom. It records the total shift from startLeft and startTop in
 * leftOffset and topOffset, which onLayout reapplies so a layout pass does not put the view back
 * at its laid-out place.
 */
package com.evrorio.searchEVO.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ui.listeners.DragLayoutTask;

public class DragFrameLayout extends FrameLayout {

    public int startLeft, startTop, leftOffset, topOffset;
    public int pointerId;
    public float downX = 0;
    public float downY = 0;
    /**
     * maxRight and maxBottom limit how far onTouchEvent lets the view move; the left and top edges
     * are held at 0 instead.
     */
    public int maxBottom, maxRight;
    public static final int NO_POINTER = 0;

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        post(new DragLayoutTask(this, 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // onTouchEvent also reads this anchor, and it stays fixed for the whole gesture.
                // Event coordinates are relative to this view, so once the view has moved under
                // the finger, the same offset shrinks toward zero.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float cx = ev.getX();
                final float cy = ev.getY();
                // Only intercept once the pointer has moved at least 10px on both axes
                if (Math.abs(cx - downX) < 10 || Math.abs(cy - downY) < 10) {
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //偏移窗口
        offsetTopAndBottom(topOffset);
        offsetLeftAndRight(leftOffset);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 检测 motion type
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 根据移动的距离改变相应的方向并移动视图。
                final float dx = event.getX() - downX;
                final float dy = event.getY() - downY;
                // Example: left 5 and dx -20 would give -15, so the view shifts by -5 and its left
                // edge stops at 0. Likewise, right 1000, dx 100 and maxRight 1080 shift it by 80.
                if (getLeft() + dx < 0) {
                    final int offsetx = -getLeft();
                    offsetLeftAndRight(offsetx);
                } else {
                    if ((getRight() + dx) > maxRight) {
                        // 设置抛在最右边缘。
                        final int ox = maxRight - getRight();
                        offsetLeftAndRight(ox);
                    } else {
                        offsetLeftAndRight((int) dx);
                    }
                }
                final int offsety;
                if (getTop() + dy < 0) {
                    offsety = -getTop();
                } else {
                    if ((getBottom() - getHeight() + dy) > maxBottom) {
                        // 设置抛在最底部。
                        final int oy = maxBottom - getBottom();
                        offsety = getHeight() + oy;
                    } else {
                        offsety = (int) dy;
                    }
                }
                offsetTopAndBottom(offsety);
                // 线性移动的距离。
                leftOffset = getLeft() - startLeft;
                topOffset = getTop() - startTop;
                break;
            case MotionEvent.ACTION_UP:
                // onTouchEvent consumes every event without calling super, so the click is
                // delivered here explicitly on ACTION_UP.
                performClick();
            default:
                break;
        }
        return true;
    }
}
