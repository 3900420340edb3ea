/*
 * Helpers that read a typed-array value at a primary index and fall back to a second index, plus a
 * theme check that picks between two attribute ids.
 */
package fontres;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class ThemeAttrs {

    // Returns attr if the current theme defines it, otherwise fallbackAttr.
    public static int getAttr(Context context, int attr, int fallbackAttr) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true the value is resolved fully, and a zero resourceId counts as
        // undefined, so an attribute set to a plain literal also yields fallbackAttr.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId != 0 ? attr : fallbackAttr;
    }

    public static boolean getBoolean(TypedArray typedArray, int index, int fallbackIndex, boolean defaultValue) {
        // The fallback index is read first and becomes the default for the primary read. The
        // primary wins whenever it holds a value, and defaultValue applies only when both are
        // unset.
        return typedArray.getBoolean(index, typedArray.getBoolean(fallbackIndex, defaultValue));
    }

    public static int getResourceId(TypedArray typedArray, int index, int fallbackIndex, int defaultValue) {
        // Same order as getBoolean. Example: if index is unset and fallbackIndex holds an id, that
        // id is returned.
        return typedArray.getResourceId(index, typedArray.getResourceId(fallbackIndex, defaultValue));
    }

    public static String getString(TypedArray typedArray, int index, int fallbackIndex) {
        String string = typedArray.getString(index);
        // Falls back only on null, so an empty string at index is returned as is.
        return string == null ? typedArray.getString(fallbackIndex) : string;
    }

    public static CharSequence[] getTextArray(TypedArray typedArray, int index, int fallbackIndex) {
        CharSequence[] text = typedArray.getTextArray(index);
        return text == null ? typedArray.getTextArray(fallbackIndex) : text;
    }
}
