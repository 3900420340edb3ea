/*
 * Keeps the link, the package and the opener so that, once the thaw finishes, onComplete opens the
 * link through openIntentUri.
 */
package app.camera;

import com.evrorio.searchEVO.LinkOpener;
import com.evrorio.searchEVO.ThawManager;

/**
 * Continues LinkOpener.openWithPackage once the package has been thawed.
 */
public final class LinkClickRunnable implements ThawManager.ThawDoneListener {
    public final LinkOpener linkOpener;
    public final String input;
    public final String pkgName;

    public LinkClickRunnable(LinkOpener linkOpener, String input, String pkgName) {
        this.linkOpener = linkOpener;
        this.input = input;
        this.pkgName = pkgName;
    }

    @Override
    public void onComplete() {
        // Uses the input and package given at construction.
        linkOpener.openIntentUri(input, pkgName);
    }
}
