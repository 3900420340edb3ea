package support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.appmanager.AppUtils;
import utils.BitmapUtils;

/** Icons of quick-view items. */
public final class AppFlags {
    private AppFlags() {
    }

    /**
     * The picture saved at the path icon; without one, the app icon of the package iconSource
     * (AppUtils falls back to this app's launcher icon for an unknown package).
     */
    public static Drawable loadIcon(Context context, String iconSource, String icon) {
        Bitmap bitmap = BitmapUtils.loadBitmap(icon);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return AppUtils.getAppIcon(context, iconSource == null ? "" : iconSource);
    }
}
