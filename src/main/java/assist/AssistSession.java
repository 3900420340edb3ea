package assist;

import android.app.assist.AssistContent;
import android.app.assist.AssistStructure;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.view.View;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.ScreenContent.ScreenContentSession;

import java.util.ArrayList;

import app.screen.CopyNode;

/**
 * Assist session: takes the text of the screen from the assist structure, as boxes in screen
 * coordinates, and shows it in ScreenContentActivity. The session stays open until that screen
 * closes it through ScreenContentSession.
 */
public class AssistSession extends VoiceInteractionSession {
    public final Bundle args;

    public AssistSession(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    public void onHandleAssist(Bundle data, AssistStructure structure, AssistContent content) {
        ArrayList<CopyNode> nodes = new ArrayList<>();
        // The structure is null when the user turned off "use text from screen".
        if (structure != null) {
            for (int i = 0; i < structure.getWindowNodeCount(); i++) {
                AssistStructure.WindowNode window = structure.getWindowNodeAt(i);
                collectNodes(nodes, window.getRootViewNode(), window.getLeft(), window.getTop(), 0);
            }
        }
        ScreenContentSession.current = this;
        Intent intent = new Intent(getContext(), ScreenContentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putParcelableArrayListExtra("ScreenContentNode", nodes);
        getContext().startActivity(intent);
    }

    /**
     * left and top are the screen position of the node's parent content; a node's own position is
     * relative to it, and its children move by its scroll. Depth is cut off above 20, as in
     * MyAccessibilityService.
     */
    public final void collectNodes(ArrayList<CopyNode> nodes, AssistStructure.ViewNode node, int left, int top, int depth) {
        if (node == null || depth > 20 || node.getVisibility() != View.VISIBLE) {
            return;
        }
        int nodeLeft = left + node.getLeft();
        int nodeTop = top + node.getTop();
        for (int i = 0; i < node.getChildCount(); i++) {
            collectNodes(nodes, node.getChildAt(i), nodeLeft - node.getScrollX(), nodeTop - node.getScrollY(), depth + 1);
        }
        CharSequence text = node.getText();
        if (text == null || text.toString().trim().equals("")) {
            return;
        }
        nodes.add(new CopyNode(new Rect(nodeLeft, nodeTop, nodeLeft + node.getWidth(), nodeTop + node.getHeight()), text.toString()));
    }
}
