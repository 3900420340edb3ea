package floatball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrorio.searchEVO.R;

import app.appmanager.BitmapUtils;
import app.appmanager.IconBuilder;

/**
 * The float ball's preview on the settings screen: its icon at the stored size and alpha, and the
 * stored values the screen's seek bars start from.
 */
public class FloatBallIconController {
    public final ImageView iconView;
    public final SharedPreferences prefs;
    public final Context context;
    public final LogoLoader logoLoader;
    public Vibrator vibrator;

    public FloatBallIconController(View icon, SharedPreferences prefs, Context context) {
        this.iconView = (ImageView) icon;
        this.prefs = prefs;
        this.context = context;
        this.logoLoader = new LogoLoader(context, prefs.getString(FloatBallSettings.KEY_LOGO_PATH, null));
    }

    /** Reads the settings and shows the stored icon (the app icon when none is stored). */
    public void initialize() {
        FloatBallSettings.refresh(prefs, context);
        showIcon();
        applyPreview();
    }

    public void showIcon() {
        Bitmap logo = BitmapUtils.decodeFile(prefs.getString(FloatBallSettings.KEY_LOGO_PATH, null));
        if (logo != null) iconView.setImageBitmap(logo);
        else iconView.setImageResource(R.mipmap.ic_launcher_round);
    }

    /** Sizes the preview to the stored size and shows it at the stored alpha. */
    public void applyPreview() {
        int px = BitmapUtils.dpToPx(context, getSize());
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        if (params != null) {
            params.width = px;
            params.height = px;
            iconView.setLayoutParams(params);
        }
        iconView.setAlpha(getAlpha() / 100f);
    }

    public int getSize() {
        return prefs.getInt(FloatBallSettings.KEY_SIZE, FloatBallSettings.DEFAULT_SIZE);
    }

    public int getAlpha() {
        return prefs.getInt(FloatBallSettings.KEY_ALPHA, FloatBallSettings.DEFAULT_ALPHA);
    }

    public int getIdleAlpha() {
        return prefs.getInt(FloatBallSettings.KEY_ALPHA_IDLE, FloatBallSettings.DEFAULT_ALPHA_IDLE);
    }

    public int getVibration() {
        return prefs.getInt(FloatBallSettings.KEY_VIBRATION, FloatBallSettings.DEFAULT_VIBRATION);
    }

    /**
     * Loads a picked image and saves it as the ball's logo. bitmap is null when the last load
     * failed; path is the logo file, kept across saves so that a new logo replaces the old file.
     */
    public static class LogoLoader extends IconBuilder {
        public String path;

        public LogoLoader(Context context, String path) {
            super(context);
            this.path = path;
        }

        public void load(Uri uri) {
            bitmap = null;
            iconType = 3;
            loadFromUri(uri);
        }

        public void save() {
            savePath = path;
            saveIcon();
            path = savePath;
        }
    }
}
