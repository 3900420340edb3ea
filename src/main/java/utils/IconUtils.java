package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evrorio.searchEVO.R;

import app.appmanager.AppUtils;

/** Icons named by an app package. */
public final class IconUtils {
    private IconUtils() {
    }

    /** The icon of the app with this package; the app's own launcher icon when none is named. */
    public static Drawable getIcon(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty())
            return ContextCompat.getDrawable(context, R.mipmap.ic_launcher_round);
        return AppUtils.getAppIcon(context, packageName);
    }
}
