/*
 * Carries one piece of screen text together with its bounding rectangle, and passes it between
 * components as a Parcelable. `writeToParcel` and the parcel constructor use the same field order.
 */
package app.screen;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class CopyNode implements Parcelable {
    /**
     * Parcelable requires this creator; it rebuilds each node through the parcel constructor.
     */
    public static final Parcelable.Creator<CopyNode> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new CopyNode(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new CopyNode[size];
        }
    };
    public final Rect bound;
    public final String content;

    public CopyNode(int left, int top, int width, int height, String str) {
        // Width and height are turned into right and bottom edges, so (10, 20, 30, 40) gives
        // Rect(10, 20, 40, 60).
        this.bound = new Rect(left, top, width + left, height + top);
        this.content = str;
    }

    public CopyNode(Parcel parcel) {
        // Java evaluates arguments left to right, so the four ints come back as left, top, right,
        // bottom, in the order `writeToParcel` wrote them; the string follows.
        this.bound = new Rect(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        this.content = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("CopyNode{bound=");
        builder.append(this.bound);
        builder.append(", content='");
        builder.append(this.content);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.bound.left);
        parcel.writeInt(this.bound.top);
        parcel.writeInt(this.bound.right);
        parcel.writeInt(this.bound.bottom);
        parcel.writeString(this.content);
    }

    public CopyNode(Rect rect, String str) {
        // Keeps the given Rect object itself, so later changes to that Rect change this node's
        // bound.
        this.bound = rect;
        this.content = str;
    }
}
