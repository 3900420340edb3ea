/*
 * Carries out a deferred step for a LinkOpener once ThawManager reports completion. Mode 0 opens
 * the named entry in a browser or app, and any other mode runs its accessibility action.
 */
package app.data;

import com.evrorio.searchEVO.LinkOpener;
import com.evrorio.searchEVO.ThawManager;

import app.db.SearchEModel;

public final class ActionCallbackRunnable implements ThawManager.ThawDoneListener {
    public final int mode;
    public final LinkOpener owner;
    public final String name;
    public final SearchEModel info;
    public ActionCallbackRunnable(LinkOpener linkOpener, String name, SearchEModel info,int mode) {
        this.mode = mode;
        this.owner = linkOpener;
        this.name = name;
        this.info = info;
    }

    @Override
    public final void onComplete() {
        switch (mode){
            case 0:
                this.owner.openInBrowserOrApp(this.name,this.info);
                break;
            // Every nonzero mode runs the accessibility action and then finishes the owner's
            // activity, while mode 0 leaves that activity open.
            default:
                LinkOpener linkOpener = this.owner;
                linkOpener.runAccessibilityAction(this.name,this.info);
                linkOpener.activity.finish();
                break;
        }

    }
}
