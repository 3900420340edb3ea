/*
 * Runnable that sets DragFrameLayout drag state by mode: mode 0 recomputes the drag bounds and
 * records the frame's current position, and any other mode moves startTop half the QR card's
 * height above pointerId.
 */
package app.ui.listeners;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.View.DragFrameLayout;

import app.appmanager.ActivityUtils;
import app.util.CommonUtils;

public final class DragLayoutTask implements Runnable {
    public final int mode;
    public final DragFrameLayout dragFrame;
    public DragLayoutTask(DragFrameLayout dragFrame,int mode) {
        this.mode = mode;
        this.dragFrame = dragFrame;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            DragFrameLayout dragFrameLayout = dragFrame;

            // 动态计算可拖动的最大边界
            dragFrameLayout.maxRight = CommonUtils.getScreenWidth(dragFrameLayout.getContext()); // 可拖动的最大右边界
            // Bottom limit is screen height less frame height and dp2px(15); example: 2000 screen,
            // 300 frame, 45 margin gives 1655. getHeight and getTop read 0 before layout, so run
            // this after layout.
            dragFrameLayout.maxBottom = CommonUtils.getScreenHeight(dragFrameLayout.getContext()) - dragFrameLayout.getHeight() - ActivityUtils.dp2px(dragFrameLayout.getContext(), 15.0F); // 可拖动的最大下边界
            dragFrameLayout.startLeft = dragFrameLayout.getLeft();
            // pointerId gets the same top value, which the other mode later reads.
            dragFrameLayout.pointerId = dragFrameLayout.startTop = dragFrameLayout.getTop();

            break;
        default:
            DragFrameLayout dragFrame = this.dragFrame;

            // Example: pointerId 400 and card height 200 give startTop 300.
            dragFrame.startTop = dragFrame.pointerId - dragFrame.findViewById(R.id.screenContentQRCard).getHeight() / 2;
        }
    }
}
