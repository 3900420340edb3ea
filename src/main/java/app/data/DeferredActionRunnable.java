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
        switch (mode){
            // Only this mode turns dragging off; all four modes allow swiping before the list is
            // applied.
            case 0:
                DataManager searchController = (DataManager) target;
                searchController.adapter.getDraggableModule().setDragEnabled(false);
                searchController.adapter.getDraggableModule().setSwipeEnabled(true);
                searchController.adapter.updateItems(2,searchController.items,flag);
                // The header shows the clipboard only when the display mode passes check 2;
                // otherwise it gets null with state 2.
                if (StateChecks.check(searchController.clipboardDisplayMode, 2)) {
                    searchController.header.updateHeader(searchController.clipboardText, 1);
                } else {
                    searchController.header.updateHeader(null, 2);
                }
                break;
            case 1:
                DataManager searchController1 = (DataManager) target;
                searchController1.adapter.getDraggableModule().setDragEnabled(true);
                searchController1.adapter.getDraggableModule().setSwipeEnabled(true);
                searchController1.adapter.updateItems(1,searchController1.items,flag);
                // A pending hide is consumed once. The header is put in place before the view
                // becomes INVISIBLE, and nothing changes if the display mode fails check 1.
                if (searchController1.loaded) {
                    searchController1.loaded = false;
                    if (StateChecks.check(searchController1.clipboardDisplayMode, 1)) {
                        HeaderView headerView = searchController1.header;
                        headerView.host.setHeaderView(headerView.card, 1);
                        headerView.card.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (StateChecks.check(searchController1.clipboardDisplayMode, 1)) {
                        searchController1.header.updateHeader(searchController1.clipboardText, 1);
                    } else {
                        searchController1.header.hideHeader();
                    }
                }
                break;
            case 2:

                DataManager searchController2 = (DataManager) target;
                searchController2.adapter.getDraggableModule().setDragEnabled(true);
                searchController2.adapter.getDraggableModule().setSwipeEnabled(true);
                searchController2.adapter.updateItems(4,searchController2.items,flag);
                searchController2.header.updateHeader(null, 4);
                break;
            case 3:

                DataManager searchController3 = (DataManager) target;
                searchController3.adapter.getDraggableModule().setDragEnabled(true);
                searchController3.adapter.getDraggableModule().setSwipeEnabled(true);
                searchController3.adapter.updateItems(3,searchController3.items,flag);
                searchController3.header.updateHeader(null, 3);
                break;
        }
    }
}
