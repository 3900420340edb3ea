package content

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** A piece of on-screen text and the screen rectangle it occupies. */
class ScreenContentNode(@JvmField val bound: Rect, @JvmField val content: String) : Parcelable {

    /** The rectangle's area, by which nodes are ordered (smallest first). */
    fun caculateSize(): Long = bound.width().toLong() * bound.height()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bound.left)
        parcel.writeInt(bound.top)
        parcel.writeInt(bound.right)
        parcel.writeInt(bound.bottom)
        parcel.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScreenContentNode> {
            override fun createFromParcel(parcel: Parcel) = ScreenContentNode(
                Rect(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()),
                parcel.readString() ?: ""
            )

            override fun newArray(size: Int) = arrayOfNulls<ScreenContentNode>(size)
        }

        /**
         * A node from {"left","top","right","bottom","text"} (screen pixels); null when a field is
         * missing or the text is blank.
         */
        fun fromJson(json: JSONObject): ScreenContentNode? {
            val text = json.optString("text")
            if (text.isBlank() || !json.has("left") || !json.has("top") || !json.has("right") || !json.has("bottom")) {
                return null
            }
            return ScreenContentNode(
                Rect(json.optInt("left"), json.optInt("top"), json.optInt("right"), json.optInt("bottom")),
                text
            )
        }
    }
}
