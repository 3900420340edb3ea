/*
 * Drives the floating-ball settings screen: onCreate loads the default SharedPreferences, the app,
 * shortcut and search-box repositories and an icon controller into public fields. Each onResume
 * then binds the switches, seek bars and seven event rows to listener objects that are handed this
 * activity. The rows show text built from each action's stored event and feature id.
 * onActivityResult handles the picked icon image: it loads it, shows it, saves it, stores its path
 * and refreshes FloatBallSettings. Android runs onCreate before onResume, so the fields are set
 * before any binding reads them.
 */
package com.evrorio.searchEVO.Settings;

import floatball.FloatBallIconController;
import floatball.FloatBallSettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import base.BaseActivity;
import base.TextBuilder;

import com.evrorio.searchEVO.R;

import util.StringUtil;

import icon.FloatBallIconLongClickListener;

import listeners.FloatBallAlphaIdleSeekListener;
import listeners.FloatBallAlphaSeekListener;
import listeners.FloatBallSizeSeekListener;
import listeners.FloatBallSwitchListener;
import listeners.FloatBallVibratorSeekListener;

import ui.ContentClickListener;

import types.FloatBallEventType;

import common.IconClickListener;

import data.AppInfo;
import data.AppRepository;
import data.FeatureRepository;
import data.SearchBoxItem;
import data.ShortcutItem;

/**
 * The fields are public and filled in onCreate; the listeners built in onResume receive this
 * activity rather than separate values.
 */
public class FloatBallActivity extends BaseActivity {
    public SharedPreferences prefs;
    public AppRepository appRepo;
    public FeatureRepository shortcutRepo;
    public FeatureRepository searchBoxRepo;
    public FloatBallIconController ballController;
    public static final int NO_VALUE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result returns here, so a canceled picker never reaches data.getData() below.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            // 选择悬浮球图标返回
            case 160:
                FloatBallIconController controller = this.ballController;
                controller.logoLoader.load(data.getData());
                Bitmap bitmap = controller.logoLoader.bitmap;
                // If loading gave no bitmap, the icon, saved file and stored path are left as they
                // were.
                if (bitmap != null) {
                    controller.iconView.setImageBitmap(bitmap);
                    controller.logoLoader.save();
                    // The path is written after save(), so the preference holds the loader's path
                    // as it stands once saving is done.
                    controller.prefs.edit().putString("floatBall_logoPath", controller.logoLoader.path).apply();
                }
                // The refresh runs whether or not a bitmap was loaded.
                FloatBallSettings.refresh(prefs, getApplicationContext());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_ball_settings);

        final Toolbar toolbar = findViewById(R.id.AppToolbar);
        setSupportActionBar(toolbar);

        // 准备服务
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // bindEventRow uses these repositories to turn a stored feature id into a display name.
        appRepo = AppRepository.getInstance(getApplicationContext());
        shortcutRepo = FeatureRepository.getShortcutInstance(getApplicationContext());
        searchBoxRepo = FeatureRepository.getSearchBoxInstance(getApplicationContext());

        // 初始化图标
        ballController = new FloatBallIconController(findViewById(R.id.icon), prefs, getApplicationContext());
        ballController.initialize();
        // The Vibrator comes from the application context and is stored on the controller's public
        // field after initialize() has run.
        ballController.vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        //决定是否显示首次使用提示
        if (prefs.getBoolean("showFloatBallNoteV1", true)) {
            // The flag is cleared before the dialog is built, so the note shows on the first
            // create only, whether or not the user reads it.
            prefs.edit().putBoolean("showFloatBallNoteV1", false).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.activity_float_ball_title));
            builder.setMessage(getString(R.string.activity_float_ball_note));
            builder.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are rebuilt and reattached on every resume.
        findViewById(R.id.icon).setOnClickListener(new IconClickListener(this));
        findViewById(R.id.icon).setOnLongClickListener(new FloatBallIconLongClickListener(this));

        //启用悬浮球开关
        SwitchCompat enableSwitch = findViewById(R.id.enableFB);
        // The checked state is set before this resume's listener is attached, so that new listener
        // is not called with the initial value.
        enableSwitch.setChecked(!FloatBallSettings.isDisabled());
        // The integer tells apart the three switches that share FloatBallSwitchListener: 0 enable,
        // 1 horizontal hide, 2 welt.
        enableSwitch.setOnCheckedChangeListener(new FloatBallSwitchListener(this, 0));

        //水平隐藏开关
        SwitchCompat horizontalHideSwitch = findViewById(R.id.enableHorizontalHide);
        horizontalHideSwitch.setChecked(prefs.getBoolean("floatBall_horizontal_hide", false));
        horizontalHideSwitch.setOnCheckedChangeListener(new FloatBallSwitchListener(this, 1));

        //贴边开关
        SwitchCompat weltSwitch = findViewById(R.id.enableWelt);
        weltSwitch.setChecked(prefs.getBoolean("floatBall_welt", false));
        weltSwitch.setOnCheckedChangeListener(new FloatBallSwitchListener(this, 2));

        // 大小
        AppCompatTextView sizeVal = findViewById(R.id.sizeVal);
        // The label and the bar read the same getter, so both start at the same value; the label
        // view is passed to the listener along with the activity.
        sizeVal.setText(String.valueOf(ballController.getSize()));
        AppCompatSeekBar sizeSeek = findViewById(R.id.sizeSeek);
        sizeSeek.setProgress(ballController.getSize());
        sizeSeek.setOnSeekBarChangeListener(new FloatBallSizeSeekListener(this, sizeVal));

        // 透明度
        AppCompatTextView alphaVal = findViewById(R.id.alphaVal);
        alphaVal.setText(String.valueOf(ballController.getAlpha()));
        AppCompatSeekBar alphaSeek = findViewById(R.id.alphaSeek);
        alphaSeek.setProgress(ballController.getAlpha());
        alphaSeek.setOnSeekBarChangeListener(new FloatBallAlphaSeekListener(this, alphaVal));

        // 闲置透明度
        AppCompatTextView alphaIdleVal = findViewById(R.id.alphaIdleVal);
        alphaIdleVal.setText(String.valueOf(ballController.getIdleAlpha()));
        AppCompatSeekBar alphaIdleSeek = findViewById(R.id.alphaIdleSeek);
        alphaIdleSeek.setProgress(ballController.getIdleAlpha());
        alphaIdleSeek.setOnSeekBarChangeListener(new FloatBallAlphaIdleSeekListener(this, alphaIdleVal));

        // 振动
        AppCompatTextView vibratorVal = findViewById(R.id.vibratorVal);
        vibratorVal.setText(String.valueOf(ballController.getVibration()));
        AppCompatSeekBar vibratorSeek = findViewById(R.id.vibratorSeek);
        vibratorSeek.setProgress(ballController.getVibration());
        // A new one-element array starting at 0 is passed on each resume.
        vibratorSeek.setOnSeekBarChangeListener(new FloatBallVibratorSeekListener(this, vibratorVal, new int[]{0}));

        //事件
        bindEventRow(R.id.action_click, getString(R.string.float_ball_action_name_click), "FloatBallActionClick");
        bindEventRow(R.id.action_double_click, getString(R.string.float_ball_action_name_double_click), "FloatBallActionDouble");
        bindEventRow(R.id.action_press, getString(R.string.float_ball_action_name_press), "FloatBallActionPress");
        bindEventRow(R.id.action_up, getString(R.string.float_ball_action_name_up), "FloatBallActionUP");
        bindEventRow(R.id.action_down, getString(R.string.float_ball_action_name_down), "FloatBallActionDown");
        bindEventRow(R.id.action_left, getString(R.string.float_ball_action_name_left), "FloatBallActionLeft");
        bindEventRow(R.id.action_right, getString(R.string.float_ball_action_name_right), "FloatBallActionRight");
    }

    /**
     * Fills one event card: the first line is the action name, and the second line describes the
     * stored event, named from the matching repository for events 6, 7 and 8 or from a fixed label
     * otherwise. Tapping the card's content area opens a ContentClickListener for this key.
     */
    public final void bindEventRow(@IdRes int containerId, String actionName, String key) {
        CardView sItemContainer = findViewById(containerId);
        // The card's button area is hidden, so only the text area remains.
        sItemContainer.findViewById(R.id.buttonsContainerLl).setVisibility(View.GONE);

        TextView contentTv = sItemContainer.findViewById(R.id.contentTv);
        String sItemText = StringUtil.concat(actionName, "\n");
        int event =
                FloatBallEventType.valueOf(prefs.getString(StringUtil.concat(key, "_event"), "NONE"));
        int featureId = 0;
        // 6: 打开应用, 7: 打开快捷方式, 8: 搜索框
        if (event == 7 || event == 6 || event == 8)
            featureId = prefs.getInt(StringUtil.concat(key, "_event_feature"), 0);
        if (event == 6) {
            AppInfo appInfo = appRepo.findById(featureId);
            // If no app matches the id, the text stays as the name and newline with an empty
            // second line.
            if (appInfo != null) {
                StringBuilder sb = TextBuilder.from(sItemText);
                sb.append(getString(R.string.activity_float_ball_showtext_hint));
                sb.append(" ");
                sb.append(appInfo.getName());
                sItemText = sb.toString();
            }
        } else if (event == 7) {
            ShortcutItem item = shortcutRepo.findShortcut(featureId);
            if (item != null) {
                StringBuilder sb = TextBuilder.from(sItemText);
                sb.append(getString(R.string.activity_float_ball_showtext_hint));
                sb.append(" ");
                sb.append(item.getName());
                sItemText = sb.toString();
            }
        } else if (event == 8) {
            SearchBoxItem item = searchBoxRepo.findSearchBox(featureId);
            if (item != null) {
                StringBuilder sb = TextBuilder.from(sItemText);
                // The name is put in with a plain replace of "%s", not with String.format, so any
                // other format markers in the string are left as they are.
                sb.append(getString(R.string.searchBoxHite).replace("%s", item.getName()));
                sItemText = sb.toString();
            }
        } else {
            StringBuilder sb = TextBuilder.from(sItemText);
            // The cases match the result of FloatBallEventType.ordinal(event), not the raw event
            // value; any result without a case, such as 2 or 5, shows "NONE".
            switch (FloatBallEventType.ordinal(event)) {
                case 0: {
                    // "Back" and "Home" are literal strings, not string resources.
                    sb.append("Back");
                }
                break;
                case 1: {
                    sb.append("Home");
                }
                break;
                case 3: {
                    sb.append(getString(R.string.float_ball_event_name_open_evo));
                }
                break;
                case 4: {
                    sb.append(getString(R.string.float_ball_event_name_screencontent));
                }
                break;
                case 8: {
                    sb.append(getString(R.string.float_ball_event_name_participle));
                }
                break;
                case 9: {
                    sb.append(getString(R.string.float_ball_event_name_drag));
                }
                break;
                case 10: {
                    sb.append(getString(R.string.float_ball_event_name_disable));
                }
                break;
                default: {
                    sb.append("NONE");
                }
                break;
            }
            sItemText = sb.toString();
        }
        contentTv.setText(sItemText);
        // The key lets the click listener know which gesture's preferences it is changing.
        sItemContainer.findViewById(R.id.contentContainerRl).setOnClickListener(new ContentClickListener(this, key));
    }
}
