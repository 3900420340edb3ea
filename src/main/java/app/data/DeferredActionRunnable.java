package app.data;

import android.view.View;

import state.StateChecks;

/**
 * Deferred list change posted by DataManager's load methods. The mode picks the list: 0 history,
 * 1 fast pins, 2 functions, 3 search engines.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;
    public DeferredActionRunnable(DataManager searchController, boolean flag,int mode) {
        this.mode = mode;
        this.target = searchController;
        this.flag = flag;
    }
    @Override
    public final void run() {
        DataManager dataManager = (DataManager) target;
        switch (mode){
            // Only this mode turns dragging off; all four modes allow swiping before the list is
            // applied.
            case 0:
                dataManager.adapter.getDraggableModule().setDragEnabled(false);
                dataManager.adapter.getDraggableModule().setSwipeEnabled(true);
                dataManager.adapter.updateItems(2,dataManager.items,flag);
                // The header shows the clipboard only when the display mode passes check 2;
                // otherwise it gets null with state 2.
                if (StateChecks.check(dataManager.clipboardDisplayMode, 2)) {
                    dataManager.header.updateHeader(dataManager.clipboardText, 1);
                } else {
                    dataManager.header.updateHeader(null, 2);
                }
                break;
            case 1:
                dataManager.adapter.getDraggableModule().setDragEnabled(true);
                dataManager.adapter.getDraggableModule().setSwipeEnabled(true);
                dataManager.adapter.updateItems(1,dataManager.items,flag);
                // A pending hide is consumed once. The header is put in place before the view
                // becomes INVISIBLE, and nothing changes if the display mode fails check 1.
                if (dataManager.loaded) {
                    dataManager.loaded = false;
                    if (StateChecks.check(dataManager.clipboardDisplayMode, 1)) {
                        HeaderView headerView = dataManager.header;
                        headerView.host.setHeaderView(headerView.card, 1);
                        headerView.card.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (StateChecks.check(dataManager.clipboardDisplayMode, 1)) {
                        dataManager.header.updateHeader(dataManager.clipboardText, 1);
                    } else {
                        dataManager.header.hideHeader();
                    }
                }
                break;
            case 2:
                dataManager.adapter.getDraggableModule().setDragEnabled(true);
                dataManager.adapter.getDraggableModule().setSwipeEnabled(true);
                dataManager.adapter.updateItems(4,dataManager.items,flag);
                dataManager.header.updateHeader(null, 4);
                break;
            case 3:
                dataManager.adapter.getDraggableModule().setDragEnabled(true);
                dataManager.adapter.getDraggableModule().setSwipeEnabled(true);
                dataManager.adapter.updateItems(3,dataManager.items,flag);
                dataManager.header.updateHeader(null, 3);
                break;
        }
    }
}
