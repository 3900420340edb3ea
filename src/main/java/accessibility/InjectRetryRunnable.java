/*
 * Checks a typed query after the fact: the edit node is refreshed and its text read back, and when
 * that text is absent or differs from the query, the service's injectText runs again with the
 * attempt count raised by one.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;

/**
 * Checks that the text set into the edit box is there; otherwise types it again with the next
 * attempt number.
 */
public final class InjectRetryRunnable implements Runnable {
    public final MyAccessibilityService service;
    public final AccessibilityNodeInfo rootNode;
    public final String query;
    public final AccessibilityNodeInfoCompat node;
    public final int time;

    public InjectRetryRunnable(MyAccessibilityService service, AccessibilityNodeInfo rootNode, String query,
                               AccessibilityNodeInfoCompat node, int time) {
        this.service = service;
        this.rootNode = rootNode;
        this.query = query;
        this.node = node;
        this.time = time;
    }

    @Override
    public void run() {
        // Without refresh the node keeps the text it held when it was captured, before the
        // injection.
        node.unwrap().refresh();
        CharSequence text = node.getText();
        if (text == null || !query.contentEquals(text)) {
            service.injectText(query, time + 1);
        }
    }
}
