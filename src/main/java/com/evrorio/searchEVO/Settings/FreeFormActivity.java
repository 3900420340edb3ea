/*
 * Lets the user edit the small-window (free-form) settings kept in the default SharedPreferences.
 * Each switch writes its boolean as soon as it changes. The portrait and landscape buttons choose
 * which set of orientation-specific keys the four seek bars show. selectOrientation both
 * highlights a button and reloads the bars, and isPortraitSelected reads back that button's
 * selected state. FreeFormBounds turns the stored percentages into a pixel Rect, with a
 * fixed-ratio branch on non-large screens where romInfo.type is 1 and version is at least 130.
 * applyPreviewBounds sizes and places previewCard from that Rect.
 */
package com.evrorio.searchEVO.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.R;

import base.BaseActivity;

import device.RomInfoReader;

import runnables.HighlightResetRunnable;

public class FreeFormActivity extends BaseActivity {

    /**
     * Set once in onCreate; applyPreviewBounds passes it to computeBounds, and the seek listeners
     * get this activity and so can reach it.
     */
    public SharedPreferences prefs;
    /**
     * Read once from prefs in onCreate; used only for the forced-size check, since computeBounds
     * reads its own copy.
     */
    public RomInfoReader.RomInfo romInfo;

    public SwitchCompat enableSwitch, openDefaultSwitch, quickViewSwitch, openNewWindowSwitch, miSwitch, sizeEnableSwitch;
    public AppCompatButton portraitButton, landscapeButton;
    /**
     * Captured from portraitButton before selectOrientation first paints a button cyan, so it
     * holds the unhighlighted color used to reset the other button.
     */
    public int defaultTextColor = 0;
    /**
     * True when the screen size class is LARGE or XLARGE; together with romInfo it decides whether
     * width and height can be adjusted.
     */
    public boolean isLargeScreen;

    // 尺寸与位置的数值及滑块
    public AppCompatTextView widthValue, heightValue, leftValue, topValue;
    /**
     * Each bar gets its own listener class, built with this activity, once onCreate has attached
     * all the switch listeners.
     */
    public AppCompatSeekBar widthSeek, heightSeek, leftSeek, topSeek;

    // 预览
    public CardView previewCard;
    /**
     * The same LayoutParams object that previewCard already holds; applyPreviewBounds changes it
     * in place and sets it again.
     */
    public RelativeLayout.LayoutParams previewParams;
    /**
     * Zero means not looked up yet, so applyPreviewBounds reads it lazily; if the system dimen is
     * missing it stays 0 and the lookup repeats on each call.
     */
    public int statusBarHeight = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeform);

        Context context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        romInfo = RomInfoReader.read(prefs);

        // 是否为大屏（屏幕尺寸类别至少为 LARGE）
        Context appContext = getApplicationContext();
        // The mask isolates the size class from screenLayout, so the comparison holds for LARGE
        // and XLARGE only, not for SMALL or NORMAL.
        isLargeScreen = (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // 初始化资源
        enableSwitch = findViewById(R.id.enableFreeForm);
        openDefaultSwitch = findViewById(R.id.openDefault);
        quickViewSwitch = findViewById(R.id.quickViewPressOpenFreeForm);
        openNewWindowSwitch = findViewById(R.id.openNewWindow);
        miSwitch = findViewById(R.id.freeFormByMi);
        sizeEnableSwitch = findViewById(R.id.freeFormSizeEnable);

        // The stored defaults are all false except freeForm_size_enable, which defaults to true.
        enableSwitch.setChecked(prefs.getBoolean("freeForm_enable", false));
        openDefaultSwitch.setChecked(prefs.getBoolean("freeForm_openDefault", false));
        quickViewSwitch.setChecked(prefs.getBoolean("freeForm_quickViewPressOpenFreeForm", false));
        openNewWindowSwitch.setChecked(prefs.getBoolean("freeForm_openNewWindow", false));
        miSwitch.setChecked(prefs.getBoolean("freeForm_mi", false));
        sizeEnableSwitch.setChecked(prefs.getBoolean("freeForm_size_enable", true));

        // 更新相关visible
        if (openDefaultSwitch.isChecked()) {
            // Runs only when openDefault is on, with highlight false so that opening the screen
            // doesn't flash the switch; otherwise the switch keeps the text from the layout.
            updateQuickViewButton(true, false);
        }
        // Hides the new-window option and the whole size section while the Mi switch is checked.
        updateNewWindowVisibility(miSwitch.isChecked());
        if (!sizeEnableSwitch.isChecked()) {
            // This only hides the section; it never re-shows one that updateNewWindowVisibility
            // has already hidden.
            findViewById(R.id.freeFormSize).setVisibility(View.GONE);
        }

        // 方向
        portraitButton = findViewById(R.id.freeFormOriP);
        landscapeButton = findViewById(R.id.freeFormOriL);
        // Read before any selectOrientation call, which changes text colors.
        defaultTextColor = portraitButton.getCurrentTextColor();
        portraitButton.setOnClickListener(v -> selectOrientation(portraitButton));
        landscapeButton.setOnClickListener(v -> selectOrientation(landscapeButton));

        // 划块
        widthValue = findViewById(R.id.freeFormWidthVal);
        widthSeek = findViewById(R.id.freeFormWidthSeek);
        heightValue = findViewById(R.id.freeFormHeightVal);
        heightSeek = findViewById(R.id.freeFormHeightSeek);
        leftValue = findViewById(R.id.freeFormLeftVal);
        leftSeek = findViewById(R.id.freeFormLeftSeek);
        topValue = findViewById(R.id.freeFormTopVal);
        topSeek = findViewById(R.id.freeFormTopSeek);

        // 预览
        previewCard = findViewById(R.id.freeFormPreView);
        // The cast requires previewCard's parent to be a RelativeLayout.
        previewParams = (RelativeLayout.LayoutParams) previewCard.getLayoutParams();

        // 非大屏且系统类型为1、版本不低于130时，强制启用尺寸并禁用宽高调节
        if (!isLargeScreen && romInfo.type == 1 && romInfo.version >= 130) {
            // The switch listeners are not attached yet, so this setChecked stores nothing and
            // doesn't change the visibility of the freeFormSize section set above. Width and
            // height are locked because computeBounds ignores their percentages in this same case.
            sizeEnableSwitch.setChecked(true);
            sizeEnableSwitch.setEnabled(false);
            widthSeek.setEnabled(false);
            heightSeek.setEnabled(false);
        }

        // 初始化方向记忆（默认选中竖向）
        boolean selectedP = savedInstanceState == null || savedInstanceState.getBoolean("selectedP", true);
        // Choosing landscape requests landscape orientation; if that recreates the activity,
        // onSaveInstanceState keeps the choice, and this line restores it.
        selectOrientation(selectedP ? portraitButton : landscapeButton);

        // 实时更新各配置
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("freeForm_enable", isChecked).apply());
        openDefaultSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unlike the call during setup, a change made by the user flashes the switch.
            updateQuickViewButton(isChecked, true);
            prefs.edit().putBoolean("freeForm_openDefault", isChecked).apply();
        });
        quickViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("freeForm_quickViewPressOpenFreeForm", isChecked).apply());
        openNewWindowSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("freeForm_openNewWindow", isChecked).apply());
        miSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateNewWindowVisibility(isChecked);
            prefs.edit().putBoolean("freeForm_mi", isChecked).apply();
        });
        sizeEnableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.edit().putBoolean("freeForm_size_enable", isChecked).apply();
            // The size section follows the switch directly, shown when it is checked and removed
            // from layout otherwise.
            int val = isChecked ? View.VISIBLE : View.GONE;
            findViewById(R.id.freeFormSize).setVisibility(val);
        });

        // 实时更新各划块
        widthSeek.setOnSeekBarChangeListener(new WidthSeekListener(this));
        heightSeek.setOnSeekBarChangeListener(new HeightSeekListener(this));
        leftSeek.setOnSeekBarChangeListener(new LeftSeekListener(this));
        topSeek.setOnSeekBarChangeListener(new TopSeekListener(this));

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Read before super saves the rest; isPortraitSelected selects portrait itself if neither
        // button is selected yet.
        outState.putBoolean("selectedP", isPortraitSelected());
        super.onSaveInstanceState(outState);
    }

    /**
     * Portrait only releases a forced landscape back to UNSPECIFIED rather than forcing portrait;
     * landscape forces LANDSCAPE. The chosen button then turns cyan and the other gets
     * defaultTextColor, and the four bars and labels are loaded from the _P or _L keys. With no
     * stored values, portrait shows width 80, height 70, left 10, top 20; landscape shows 30, 95,
     * 65, 5. Later calls may notify the seek listeners, because SeekBar reports a programmatic
     * progress change with fromUser false.
     */
    public final void selectOrientation(AppCompatButton button) {

        // 高亮选中项
        if (button.equals(portraitButton)) {
            // 竖向
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // 如果当前为横向，切换为使用默认方向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            // Resetting the other button's color keeps only one button highlighted after repeated
            // switches.
            landscapeButton.setTextColor(defaultTextColor);
            landscapeButton.setSelected(false);
            portraitButton.setSelected(true);
        } else {
            // 横向
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // 如果当前非横向，切换为横向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            portraitButton.setTextColor(defaultTextColor);
            landscapeButton.setSelected(true);
            portraitButton.setSelected(false);
        }
        // The selected state must be set before the lines below, because isPortraitSelected reads
        // it.
        button.setTextColor(getColor(R.color.cyan_blue));

        // 刷新各种配置
        widthSeek.setProgress(prefs.getInt(isPortraitSelected() ? "freeForm_width_P" : "freeForm_width_L", isPortraitSelected() ? 80 : 30));
        widthValue.setText(String.valueOf(prefs.getInt(isPortraitSelected() ? "freeForm_width_P" : "freeForm_width_L", isPortraitSelected() ? 80 : 30)));
        heightSeek.setProgress(prefs.getInt(isPortraitSelected() ? "freeForm_height_P" : "freeForm_height_L", isPortraitSelected() ? 70 : 95));
        heightValue.setText(String.valueOf(prefs.getInt(isPortraitSelected() ? "freeForm_height_P" : "freeForm_height_L", isPortraitSelected() ? 70 : 95)));
        // Left and top go through FreeFormBounds so their defaults match the ones computeBounds
        // uses.
        leftSeek.setProgress(FreeFormBounds.getLeftPercent(isPortraitSelected(), prefs));
        leftValue.setText(String.valueOf(FreeFormBounds.getLeftPercent(isPortraitSelected(), prefs)));
        topSeek.setProgress(FreeFormBounds.getTopPercent(isPortraitSelected(), prefs));
        topValue.setText(String.valueOf(FreeFormBounds.getTopPercent(isPortraitSelected(), prefs)));
    }

    /**
     * Reads the button state, not the screen orientation.
     */
    public final boolean isPortraitSelected() {
        // 检查是否处于竖向选项
        // 如果没有设置过默认使用竖向
        if (portraitButton.isSelected()) {
            return true;
        } else if (landscapeButton.isSelected()) {
            return false;
        } else {
            // Reached only before the first selectOrientation call. selectOrientation calls back
            // in here, but portraitButton is selected by then, so the recursion ends after one
            // level.
            selectOrientation(portraitButton);
            return true;
        }
    }

    /**
     * Switches the quick-view text between two strings depending on openDefault. When highlight is
     * true it paints the background cyan and posts a HighlightResetRunnable on the main looper to
     * run 300 ms later.
     */
    public final void updateQuickViewButton(boolean openDefault, boolean highlight) {
        quickViewSwitch.setText(getString(openDefault ? R.string.activity_freeform_qv_change : R.string.activity_freeform_qv));
        if (highlight) {
            quickViewSwitch.setBackgroundColor(getColor(R.color.cyan_blue));
            new Handler(Looper.getMainLooper()).postDelayed(new HighlightResetRunnable(20, this), 300L);
        }
    }

    /**
     * Applies one visibility to all five views: GONE while the Mi switch is checked, VISIBLE
     * otherwise.
     */
    public final void updateNewWindowVisibility(boolean miChecked) {
        int vis = miChecked ? View.GONE : View.VISIBLE;
        openNewWindowSwitch.setVisibility(vis);
        findViewById(R.id.openNewWindowNote).setVisibility(vis);
        findViewById(R.id.freeFormSizeEnable).setVisibility(vis);
        findViewById(R.id.freeFormSize).setVisibility(vis);
        findViewById(R.id.freeFormSizeNote).setVisibility(vis);
    }

    /**
     * freeform bounds calculation
     */
    public static final class FreeFormBounds {

        /**
         * Falls back to the default preferences when prefs is null. floating shrinks only the
         * fixed-ratio branch. Orientation comes from the real screen shape here, not from the
         * activity's portrait and landscape buttons.
         */
        public static Rect computeBounds(Context ctx, SharedPreferences prefs, boolean floating) {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            }
            RomInfoReader.RomInfo romInfo = RomInfoReader.read(prefs);

            // 使用 getRealSize() 获取屏幕物理尺寸
            int screenWidth;
            int screenHeight;

            // getRealSize reports the full display including system bars; the second query reads
            // the same display and is used for the height.
            android.graphics.Point displaySize = new android.graphics.Point();
            ((android.view.WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealSize(displaySize);
            screenWidth = displaySize.x;

            android.graphics.Point displaySize2 = new android.graphics.Point();
            ((android.view.WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealSize(displaySize2);
            screenHeight = displaySize2.y;

            // 判断屏幕方向：宽 < 高 为竖向
            boolean portrait = screenWidth < screenHeight;

            boolean isLargeScreen = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (!isLargeScreen && romInfo.type == 1 && romInfo.version >= 130) {
                // 以屏幕短边为宽，按固定比例计算矩形
                int baseRectLen = Math.min(screenWidth, screenHeight);

                // 计算矩形高度
                int adjustedRectWidth = baseRectLen;
                int adjustedRectHeight = portrait
                        ? (int) (baseRectLen * 8d / 5d)
                        : (int) (baseRectLen * 3d / 2d);

                // 获取用户配置的位置百分比
                int left = screenWidth * getLeftPercent(portrait, prefs) / 100;
                int top = screenHeight * getTopPercent(portrait, prefs) / 100;

                // 按比例缩小尺寸
                if (floating) {
                    // The compound assignment narrows the double product back to int by
                    // truncation.
                    adjustedRectWidth *= 0.7;
                    adjustedRectHeight *= 0.65;
                }

                return new Rect(left, top, left + adjustedRectWidth, top + adjustedRectHeight);
            } else {
                // 使用百分比布局

                // 获取用户配置的位置百分比
                int left = screenWidth * getLeftPercent(portrait, prefs) / 100;
                int top = screenHeight * getTopPercent(portrait, prefs) / 100;

                // 获取用户配置的宽高百分比
                int rectWidth = screenWidth
                        * prefs.getInt(portrait ? "freeForm_width_P" : "freeForm_width_L", portrait ? 80 : 30)
                        / 100;
                int rectHeight = screenHeight
                        * prefs.getInt(portrait ? "freeForm_height_P" : "freeForm_height_L", portrait ? 70 : 95)
                        / 100;

                return new Rect(left, top, left + rectWidth, top + rectHeight);
            }
        }

        /**
         * The defaults are 10 for portrait and 65 for landscape; the settings screen and
         * computeBounds both use this method.
         */
        public static int getLeftPercent(boolean portrait, SharedPreferences prefs) {
            return prefs.getInt(portrait ? "freeForm_left_P" : "freeForm_left_L", portrait ? 10 : 65);
        }

        /**
         * The defaults are 20 for portrait and 5 for landscape.
         */
        public static int getTopPercent(boolean portrait, SharedPreferences prefs) {
            return prefs.getInt(portrait ? "freeForm_top_P" : "freeForm_top_L", portrait ? 20 : 5);
        }
    }

    /**
     * Computes the floating Rect from the current prefs and copies its position and size into
     * previewCard.
     */
    public static void applyPreviewBounds(FreeFormActivity activity) {
        if (activity.statusBarHeight == 0) {
            Context context = activity.getApplicationContext();
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the system dimen is missing, so the height then stays
            // 0.
            activity.statusBarHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        }
        Rect bounds = FreeFormBounds.computeBounds(activity.getApplicationContext(), activity.prefs, true);
        // The bounds are in screen coordinates; the rectangle is moved up by the status bar height
        // before its top is used as a margin, so its height stays the same.
        bounds.offset(0, -activity.statusBarHeight);
        final int left = bounds.left;
        final int top = bounds.top;
        // The margins are relative to the RelativeLayout parent; right and bottom stay 0, so only
        // left and top place the card.
        activity.previewParams.setMargins(left, top, 0, 0);
        activity.previewParams.width = bounds.right - bounds.left;
        activity.previewParams.height = bounds.bottom - bounds.top;
        // Setting the same params object again makes the card lay out with the changed values.
        activity.previewCard.setLayoutParams(activity.previewParams);
    }
}
