package nodeinfo;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility node as the other version's service walks it; a missing node (no active
 * window) has no children and no text.
 */
public final class NodeWrapper {
    public final AccessibilityNodeInfo info;

    public NodeWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public int childCount() {
        return info == null ? 0 : info.getChildCount();
    }

    public CharSequence text() {
        return info == null ? null : info.getText();
    }
}
