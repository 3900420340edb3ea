/*
 * Builds the Context a view should inflate with when its attributes or default style name a
 * materialThemeOverlay. The context is wrapped with that overlay, and then any android:theme or
 * app theme from the view's attributes is applied on top. Without an overlay, or when the context
 * already wraps that same overlay, the caller's context is returned unchanged.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evrorio.searchEVO.R;

import contextwrapper.ThemedContextWrapper;

public class ThemeOverlayHelper {
    /**
     * Index 0 is android:theme and index 1 the app theme, matching the getResourceId calls below.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] themeOverlayAttrs = {R.attr.materialThemeOverlay};

    public static Context createThemedContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int themeId;
        TypedArray overlayArray = context.obtainStyledAttributes(attributeSet, themeOverlayAttrs, defStyleAttr, defStyleRes);
        int overlayId = overlayArray.getResourceId(0, 0);
        // Each TypedArray is recycled right after its values are read, before any other styled
        // attributes are obtained.
        overlayArray.recycle();
        boolean isWrapper = context instanceof ThemedContextWrapper;
        // Skipping an identical overlay keeps repeated calls from nesting wrappers.
        boolean alreadyApplied = isWrapper && ((ThemedContextWrapper) context).themeResource == overlayId;
        if (overlayId != 0 && !alreadyApplied) {
            ThemedContextWrapper themedContext = new ThemedContextWrapper(context, overlayId);
            TypedArray themeArray = context.obtainStyledAttributes(attributeSet, themeAttrs);
            themeId = themeArray.getResourceId(0, 0);
            int appThemeId = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            // android:theme takes precedence; the app theme is used only when android:theme is
            // absent.
            if (themeId == 0) {
                themeId = appThemeId;
            }
            if (themeId != 0) {
                // force = true lets the view's own theme override values the overlay already set.
                themedContext.getTheme().applyStyle(themeId, true);
            }
            return themedContext;
        }
        return context;
    }
}
