package app.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.R;

import app.util.CommonUtils;

/**
 * Theme settings shared by the activities: night mode choice, window background colours and the
 * corner radius of the cards. MainActivity (or init) loads them from the preferences.
 */
public class ActivityUtils {
    // -1 follow system, 1 light, 2 dark (AppCompatDelegate night modes)
    public static int themeChangeMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    public static int cardCornerRadius;
    public static int nightBackgroundColor;
    public static int lightBackgroundColor;

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Light and dark mode set by the user win; otherwise the configuration's night flag decides.
     */
    public static boolean isDarkMode(Context context) {
        if (themeChangeMode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        if (themeChangeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void applyWindowBackground(Activity activity) {
        activity.getWindow().getDecorView().setBackgroundColor(
                isDarkMode(activity) ? nightBackgroundColor : lightBackgroundColor);
    }

    public static void applyCardStyle(CardView cardView) {
        cardView.setRadius(cardCornerRadius);
    }

    public static void styleCardView(View view) {
        if (view instanceof CardView) {
            applyCardStyle((CardView) view);
        }
    }

    /**
     * Loads the theme settings with the same keys and defaults as MainActivity, for activities
     * started without it, and applies the window background.
     */
    public static void init(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        themeChangeMode = Integer.parseInt(prefs.getString("themeChangeMode", "-1"));
        cardCornerRadius = dpToPx(activity, prefs.getInt("card_corner_radius_m", 8));
        nightBackgroundColor = prefs.getInt("window_background_color_night", activity.getColor(R.color.transparent_night));
        lightBackgroundColor = prefs.getInt("window_background_color_light", activity.getColor(R.color.transparent_light));
        applyWindowBackground(activity);
    }
}
