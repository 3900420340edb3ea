package app.data;

import android.view.View;

import l.CaptureOptions;
import app.camera.CameraController;
import app.camera.CameraTask;
import r.CameraStateHolder;
import s.CameraCommands;
import s.StateChecks;

/**
 * Deferred state change. Modes 0 to 3 come from the SearchController constructor; the camera
 * constructor always uses mode 4, handled by the default branch.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;
    public DeferredActionRunnable(SearchController searchController, boolean flag,int mode) {
        this.mode = mode;
        this.target = searchController;
        this.flag = flag;
    }
    public DeferredActionRunnable(CameraStateHolder cameraStateHolder, boolean b) {
        this.mode = 4;
        this.target = cameraStateHolder;
        this.flag = b;
    }
    @Override
    public final void run() {
        switch (mode){
            // Only this mode clears busy; all four search modes mark the state ready before
            // applyState.
            case 0:
                SearchController searchController = (SearchController) target;
                searchController.dataManager.state().busy = false;
                searchController.dataManager.state().ready = true;
                searchController.dataManager.applyState(2,searchController.query,flag);
                // The header shows the result only when input passes check 2; otherwise it gets
                // null with state 2.
                if (StateChecks.check(searchController.input, 2)) {
                    searchController.headerView.updateHeader(searchController.result, 1);
                } else {
                    searchController.headerView.updateHeader(null, 2);
                }
                break;
            case 1:
                SearchController searchController1 = (SearchController) target;
                searchController1.dataManager.state().busy = true;
                searchController1.dataManager.state().ready = true;
                searchController1.dataManager.applyState(1,searchController1.query,flag);
                // A pending hide is consumed once. The parent is notified before the view becomes
                // INVISIBLE, and nothing changes if input fails check 1.
                if (searchController1.hidePending) {
                    searchController1.hidePending = false;
                    if (StateChecks.check(searchController1.input, 1)) {
                        HeaderHolder headerView = searchController1.headerView;
                        headerView.parent.onChildHidden(headerView.view, 1);
                        headerView.view.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (StateChecks.check(searchController1.input, 1)) {
                        searchController1.headerView.updateHeader(searchController1.result, 1);
                    } else {
                        searchController1.headerView.hideHeader();
                    }
                }
                break;
            case 2:

                SearchController searchController2 = (SearchController) target;
                searchController2.dataManager.state().busy = true;
                searchController2.dataManager.state().ready = true;
                searchController2.dataManager.applyState(4,searchController2.query,flag);
                searchController2.headerView.updateHeader(null, 4);
                break;
            case 3:

                SearchController searchController3 = (SearchController) target;
                searchController3.dataManager.state().busy = true;
                searchController3.dataManager.state().ready = true;
                searchController3.dataManager.applyState(3,searchController3.query,flag);
                searchController3.headerView.updateHeader(null, 3);
                break;
            default:
                CameraStateHolder cameraStateHolder = (CameraStateHolder) target;
                // Nothing happens unless enabled actually changes, so repeated calls with the same
                // flag do nothing.
                if (cameraStateHolder.enabled != flag) {
                    cameraStateHolder.enabled = flag;
                    if (flag) {
                        // A start requested while disabled runs once on the executor when
                        // enabling, then the flag is cleared.
                        if (cameraStateHolder.pendingStart) {
                            CameraController cameraController = cameraStateHolder.controller;
                            cameraController.executor.execute(new CameraTask(cameraController,1));
                            cameraStateHolder.pendingStart = false;
                        }
                    } else {
                        // Disabling resets the control state under the lock and fails any waiting
                        // completer; clearing it afterwards keeps it from being failed twice.
                        synchronized (cameraStateHolder.lock) {
                            cameraStateHolder.state = new CaptureOptions.CameraControlState();
                        }

                        if (cameraStateHolder.completer != null) {
                            cameraStateHolder.completer.setException(new CameraCommands.CameraOperationException("The camera control has became inactive."));
                            cameraStateHolder.completer = null;
                        }
                    }
                }

        }
    }
}
