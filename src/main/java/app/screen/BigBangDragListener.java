/*
 * Reorders the word items of a BigBangLayout while one of its items is dragged. Each event is
 * first checked against the layout's draggingItem. The listener then finds the item under the
 * point, scanning the last line when the point lies in the bottom band. On a new target it moves
 * the dragged view to that target's index and records it in targetItem. A drop over no item puts
 * the view back at draggingItem.index.
 */
package app.screen;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.evrorio.searchEVO.ScreenContent.BigBangLayout;

import java.util.List;
import java.util.Objects;

public final class BigBangDragListener implements View.OnDragListener {
    /**
     * The listener reads and writes this layout's drag state (draggingItem, targetItem and
     * layoutDirty) directly.
     */
    public final BigBangLayout layout;

    public BigBangDragListener(BigBangLayout bigBangLayout) {
        this.layout = bigBangLayout;
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        BigBangLayout bigBangLayout = this.layout;
        Objects.requireNonNull(bigBangLayout);
        int x = (int) dragEvent.getX();
        // Coordinates are truncated to whole pixels before hit testing.
        int y = (int) dragEvent.getY();
        int action = dragEvent.getAction();
        try {
            BigBangLayout.Item draggingItem = bigBangLayout.draggingItem;
            if (draggingItem == null) {
                return false;
            }
            // Only handle drags that carry this layout's own item
            // (a drag-ended event carries no clip description, and it ends the drag in progress)
            if (action != DragEvent.ACTION_DRAG_ENDED && !draggingItem.dragLabel().equals(dragEvent.getClipDescription().getLabel())) {
                return false;
            }
        } catch (Throwable unused) {
            // Any exception during the check, such as a null clip description, leaves the event
            // unhandled instead of breaking the drag.
            return false;
        }
        BigBangLayout.Item item = bigBangLayout.findItemByPoint(x, y);
        StringBuilder sb = new StringBuilder();
        sb.append("item=");
        sb.append(item);
        sb.append(",");
        sb.append(item != null ? item.index : -1);
        // Logs every hit test, using -1 as the index when no item was found.
        Log.e("findItemIndexByPoint", sb.toString());
        if (item == null) {
            lastLineSearch:
            {
                // Below the last line: look for a matching item in it
                if (bigBangLayout.lines.size() != 0
                        && (y <= bigBangLayout.lines.get(0).height() / 2
                                || y >= bigBangLayout.getHeight() - bigBangLayout.lines.get(0).height() - bigBangLayout.verticalSpacing)
                        && y >= bigBangLayout.getHeight() - bigBangLayout.lines.get(0).height() - bigBangLayout.verticalSpacing) {
                    int lastLine = bigBangLayout.lines.size() - 1;
                    int size = bigBangLayout.lines.get(lastLine).items.size();
                    List<BigBangLayout.Item> lineItems = bigBangLayout.lines.get(lastLine).items;
                    int index = 0;
                    // `left` gains each item's measured width plus itemSpacing, so it tracks where
                    // the next item starts.
                    int left = 0;
                    while (true) {
                        BigBangLayout.Item candidate;
                        if (index < size) {
                            int halfOffset = x - lineItems.get(index).view.getMeasuredWidth() / 2;
                            // An item is taken when `left` lies between x − width + itemSpacing/2
                            // and x − width/2 + itemSpacing/2. With width 100, spacing 20 and x =
                            // 90 those bounds are 0 and 50, so the first item (left 0) is chosen.
                            if (left > bigBangLayout.itemSpacing / 2 + halfOffset) {
                                left += lineItems.get(index).view.getMeasuredWidth() + bigBangLayout.itemSpacing;
                                index++;
                                continue;
                            }
                            int fullOffset = x - lineItems.get(index).view.getMeasuredWidth();
                            if (left < bigBangLayout.itemSpacing / 2 + fullOffset) {
                                left += lineItems.get(index).view.getMeasuredWidth() + bigBangLayout.itemSpacing;
                                index++;
                                continue;
                            }
                            candidate = lineItems.get(index);
                        } else {
                            // After the last item, the scan still picks that item when the line
                            // ends at or before x minus half the item's width, that is, when the
                            // point lies past the line's end.
                            if (left > x - lineItems.get(lineItems.size() - 1).view.getMeasuredWidth() / 2) {
                                break;
                            }
                            candidate = lineItems.get(lineItems.size() - 1);
                        }
                        item = candidate;
                        break lastLineSearch;
                    }
                }
                // Reached when the band test fails or the scan breaks out without a candidate.
                item = null;
            }
            if (item == null) {
                // 4: drag ended, put the dragged item back at its own position
                if (action == DragEvent.ACTION_DRAG_ENDED) {
                    // draggingItem.index holds the index set by the last move, so the view returns
                    // to where it was last placed.
                    bigBangLayout.layoutDirty = true;
                    bigBangLayout.removeView(bigBangLayout.draggingItem.view);
                    BigBangLayout.Item draggingItem = bigBangLayout.draggingItem;
                    bigBangLayout.addView(draggingItem.view, draggingItem.index);
                    bigBangLayout.targetItem = null;
                }
                // Returning true marks the event as handled even when there is no target.
                return true;
            }
        }
        BigBangLayout.Item targetItem = bigBangLayout.targetItem;
        // Repeated move events over the same target skip the remove and add, so the view moves
        // only once per change of target.
        if (targetItem == null || targetItem.view != item.view) {
            bigBangLayout.layoutDirty = true;
            // The view is removed first because addView rejects a view that already has a parent.
            bigBangLayout.removeView(bigBangLayout.draggingItem.view);
            bigBangLayout.addView(bigBangLayout.draggingItem.view, item.index);
            // Updating the index means a later drop over empty space restores the view to this new
            // slot.
            bigBangLayout.draggingItem.index = item.index;
            bigBangLayout.targetItem = item;
        }
        return true;
    }
}
