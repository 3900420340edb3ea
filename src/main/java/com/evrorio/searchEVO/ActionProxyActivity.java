package com.evrorio.searchEVO;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.Settings.FreeFormActivity;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

import actions.ActionEvent;
import app.appmanager.UiUtils;
import app.db.AppRecordStore;
import app.db.FunctionModel;
import types.WindowMode;

/**
 * Handles searchevo://main/actionProxy?event=&feature=&freeForm= (home-screen shortcuts made by
 * ShortcutsCreateActivity, the translation tile): runs the action named by event on the item named
 * by feature, then finishes without showing anything. freeForm is DEFAULT, NORMAL or FREEFORM; with
 * DEFAULT the free-form settings (FreeFormActivity) decide whether the window is small.
 */
public final class ActionProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            ActionEvent event;
            try {
                String name = data.getQueryParameter("event");
                event = ActionEvent.valueOf(name == null ? "NONE" : name);
            } catch (IllegalArgumentException e) {
                event = ActionEvent.NONE;
            }
            int freeForm;
            try {
                String mode = data.getQueryParameter("freeForm");
                freeForm = WindowMode.valueOf(mode == null ? "DEFAULT" : mode);
            } catch (IllegalArgumentException e) {
                freeForm = 1;
            }
            run(event, data.getQueryParameter("feature"), freeForm);
        }
        finish();
    }

    public final void run(ActionEvent event, String feature, int freeForm) {
        Intent intent = null;
        switch (event) {
            case OPEN_EVO:
                intent = new Intent(this, MainActivity.class);
                break;
            case OPEN_APP:
                if (feature != null) {
                    intent = getPackageManager().getLaunchIntentForPackage(feature);
                }
                break;
            case OPEN_SHORTCUT: {
                FunctionModel shortcut = AppRecordStore.getFuncStore(getApplicationContext()).findFuncById(parseId(feature));
                if (shortcut != null) {
                    intent = shortcutIntent(shortcut);
                }
                break;
            }
            case SEARCH: {
                // The search screen opens with this engine made current.
                int engineId = parseId(feature);
                if (AppRecordStore.getSearchStore(getApplicationContext()).findSearchById(engineId) != null) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("curSearchEng", engineId).apply();
                    intent = new Intent(this, MainActivity.class);
                }
                break;
            }
            case SCREEN_CONTENT:
            case TRANSLATION:
                // Translation runs on the screen content: the overlay translates the chosen text.
                intent = new Intent(this, ScreenContentActivity.class);
                break;
            case OCR:
                intent = new Intent(this, ScreenContentActivity.class);
                intent.putExtra("isOCR", true);
                break;
            default:
                break;
        }
        if (intent == null) {
            UiUtils.showToast(getApplicationContext(), R.string.web_manager_app_open_fail);
            return;
        }
        launch(intent, freeForm);
    }

    /** A URL-scheme shortcut as an Intent: a web address is viewed, anything else is an intent URI. */
    public static Intent shortcutIntent(FunctionModel shortcut) {
        String urlScheme = shortcut.getUrlScheme();
        if (urlScheme == null) {
            return null;
        }
        Intent intent;
        if (LinkOpener.isUrl(urlScheme)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
        } else {
            try {
                intent = Intent.parseUri(urlScheme, Intent.URI_ALLOW_UNSAFE);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        String pkgName = shortcut.getPkgName();
        if (pkgName != null && !pkgName.isEmpty()) {
            intent.setPackage(pkgName);
        }
        return intent;
    }

    /**
     * Starts the intent in its own task; in a free-form window when the mode is FREEFORM (3), or
     * DEFAULT (1) while small windows are on and set to open by default.
     */
    public final void launch(Intent intent, int freeForm) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean small = freeForm == 3 || (freeForm == 1 && prefs.getBoolean("freeForm_enable", false)
                && prefs.getBoolean("freeForm_openDefault", false));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle options = null;
        if (small) {
            if (prefs.getBoolean("freeForm_openNewWindow", false)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            if (prefs.getBoolean("freeForm_size_enable", true)) {
                activityOptions.setLaunchBounds(FreeFormActivity.FreeFormBounds.computeBounds(getApplicationContext(), prefs, true));
            }
            setFreeFormWindowingMode(activityOptions);
            options = activityOptions.toBundle();
        }
        try {
            startActivity(intent, options);
        } catch (ActivityNotFoundException | SecurityException e) {
            UiUtils.showToast(getApplicationContext(), R.string.web_manager_app_open_fail);
            e.printStackTrace();
        }
    }

    /** WINDOWING_MODE_FREEFORM (5) through the system's hidden setter; without it only the bounds apply. */
    private static void setFreeFormWindowingMode(ActivityOptions options) {
        try {
            Method setMode = ActivityOptions.class.getMethod("setLaunchWindowingMode", int.class);
            setMode.invoke(options, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int parseId(String feature) {
        try {
            return feature == null ? -1 : Integer.parseInt(feature);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
