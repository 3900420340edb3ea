package app.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;

import com.evrorio.searchEVO.Assist.AssistService;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.ScreenContent.ScreenContentMode;
import com.evrorio.searchEVO.Settings.DialogActivity;

import java.util.Locale;

import app.appmanager.AccessibilityUtils;

/**
 * Starts getting the screen content in one of the ways of ScreenContentMode. external is true when
 * the caller is not ScreenContentActivity (the main screen): the OCR ways then open
 * ScreenContentActivity, which captures the screen; inside ScreenContentActivity they capture at
 * once. When a way is not available, DialogActivity offers its settings.
 */
public final class ActionDialog implements AccessibilityUtils.EnableCallback {
    public final Activity activity;
    public final SharedPreferences prefs;

    public ActionDialog(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    /** Uses the way chosen in the settings ("screenContent_mode"). */
    public void show(boolean external) {
        start(ScreenContentMode.valueOf(prefs.getString("screenContent_mode", "assist").toUpperCase(Locale.ROOT)), external);
    }

    /** The name TaskRunner uses for show. */
    public void setVisible(boolean external) {
        show(external);
    }

    public void start(ScreenContentMode mode, boolean external) {
        switch (mode) {
            case ASSIST:
                // Set only while the app is the device's assistant.
                if (AssistService.instance != null) {
                    AssistService.instance.showSession(new Bundle(), VoiceInteractionSession.SHOW_WITH_ASSIST);
                    activity.finish();
                } else {
                    activity.startActivity(new Intent(activity, DialogActivity.class).putExtra("type", "assist"));
                    activity.finish();
                }
                break;
            case ACCESSIBILITY:
                AccessibilityUtils.enableAccessibilityService(activity, this);
                break;
            case BAIDU:
            case XF:
                if (external) {
                    // ScreenContentActivity reads the way from "screenContent_mode" itself.
                    Intent intent = new Intent(activity, ScreenContentActivity.class);
                    intent.putExtra("isOCR", true);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ((ScreenContentActivity) activity).startCapture(mode);
                }
                break;
            default:
                // CLOSE and NONE: ScreenContentActivity offers the other ways.
                if (external) {
                    activity.startActivity(new Intent(activity, ScreenContentActivity.class));
                    activity.finish();
                } else {
                    ((ScreenContentActivity) activity).chooseCaptureMode(false);
                }
                break;
        }
    }

    /**
     * The accessibility service reads the window that shows once this activity has gone.
     */
    @Override
    public void onAlreadyEnabled() {
        Intent intent = new Intent("com.evrorio.searchEVO.accessibility.action.SCREEN_CONTENT");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @Override
    public void onEnableFailed() {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("type", "accessibility");
        intent.putExtra("msg", R.string.alert_screenContent_accessibility_off);
        activity.startActivity(intent);
        activity.finish();
    }
}
