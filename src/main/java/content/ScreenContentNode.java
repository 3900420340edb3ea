package content;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.screen.CopyNode;

/**
 * A piece of on-screen text and its box in screen pixels, as the other version of the
 * screen-content screen takes it: from the accessibility service as a parcelable list, or as JSON
 * objects {"left", "top", "right", "bottom", "text"} from another app. The same record as the
 * live app's CopyNode.
 */
public class ScreenContentNode extends CopyNode {
    public static final Parcelable.Creator<ScreenContentNode> CREATOR = new Parcelable.Creator<ScreenContentNode>() {
        @Override
        public ScreenContentNode createFromParcel(Parcel parcel) {
            return new ScreenContentNode(parcel);
        }

        @Override
        public ScreenContentNode[] newArray(int size) {
            return new ScreenContentNode[size];
        }
    };

    public ScreenContentNode(Rect rect, String text) {
        super(rect, text);
    }

    public ScreenContentNode(Parcel parcel) {
        super(parcel);
    }

    /** The area of the box; nodes are laid out from the smallest up. */
    public long caculateSize() {
        return (long) bound.width() * bound.height();
    }

    /** The node in obj, or null when a field is missing or the text is blank. */
    public static ScreenContentNode fromJson(JSONObject obj) {
        if (obj == null || !obj.has("left") || !obj.has("top") || !obj.has("right") || !obj.has("bottom")) return null;
        String text = obj.optString("text", "");
        if (text.trim().isEmpty()) return null;
        Rect rect = new Rect(obj.optInt("left"), obj.optInt("top"), obj.optInt("right"), obj.optInt("bottom"));
        return new ScreenContentNode(rect, text);
    }
}
