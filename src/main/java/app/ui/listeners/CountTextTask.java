/*
 * Runnable that writes a selected/total count into a ScreenContentLayout's selectCountView, both
 * as visible text and as an accessibility content description, using counts captured when the task
 * was built.
 */
package app.ui.listeners;

import com.evrorio.searchEVO.View.ScreenContentLayout;

public final class CountTextTask implements Runnable {
    public final ScreenContentLayout screen;
    public final int selectedCount;
    public final int totalCount;
    public CountTextTask(ScreenContentLayout screen, int selectedCount, int totalCount) {
        this.screen = screen;
        this.selectedCount = selectedCount;
        this.totalCount = totalCount;
    }

    @Override
    public final void run() {
        ScreenContentLayout screenContentLayout = screen;
        int selectedNum = selectedCount;
        int totalNum = totalCount;

        // Example: 3 selected of 10 shows 3/10; the description repeats both numbers in a Chinese
        // sentence.
        screenContentLayout.selectCountView.setText(selectedNum + "/" + totalNum);
        screenContentLayout.selectCountView.setContentDescription("当前以选中" + selectedNum + "个总计" + totalNum + "个");
    }
}
