/*
 * A horizontal row of app shortcut buttons. setup must run before any button is added: it stores
 * the select listener, the checker used by bindButton and whether labels are shown. It also fixes
 * the button size at 50dp and, when the "global_icon_pack" preference is non-empty, loads that
 * icon pack. addIconButton and addLabeledButton inflate a plain icon or an icon with a label, give
 * it the shared layout params, bind it through bindButton and post a DelayedInjectRunnable for it.
 * highlightByTag later finds buttons by their package tag.
 */
package com.evrorio.searchEVO.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ThawManager;

import app.appmanager.AppUtils;
import app.appmanager.IconPackResolver;

import app.camera.DelayedInjectRunnable;
import app.camera.StartActivityRunnable;

import listeners.ClickListener;
import listeners.LongClickListener;

import utils.DensityUtils;

public class LinearAPP extends LinearLayout {

    public static final int NO_MARGIN = 0;

    public IconPackResolver.IconPackLoader iconPack;
    public String iconPackPackage;
    /**
     * Created from the first inflated button and reused by every later one, so the margins are
     * computed only once per row from buttonSizePx.
     */
    public LinearLayout.LayoutParams buttonParams;
    public AppSelectListener selectListener;
    public ThawManager disabledChecker;
    public int buttonSizePx;
    public SharedPreferences prefs;

    public boolean showLabels = true;

    public interface AppSelectListener {
    }

    public LinearAPP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearAPP setup(AppSelectListener selectListener, ThawManager disabledChecker, boolean showLabels) {
        this.selectListener = selectListener;
        this.disabledChecker = disabledChecker;
        this.showLabels = showLabels;

        buttonSizePx = DensityUtils.dpToPx(getContext(), 50f);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        iconPackPackage = prefs.getString("global_icon_pack", "");
        if (!iconPackPackage.equals("")) {
            iconPack = new IconPackResolver(getContext()).forPackage(iconPackPackage);
        }

        return this;
    }

    public final void addIconButton(String appPackage) {
        ImageFilterView resultBT = (ImageFilterView) LayoutInflater.from(getContext())
                .inflate(R.layout.quick_view_bt, this, false);

        if (buttonParams == null) {
            buttonParams = (LinearLayout.LayoutParams) resultBT.getLayoutParams();
            // The same margin goes on both sides, so each button takes buttonSizePx plus twice
            // this value.
            int margin = QuickViewManager.computeMargin(buttonSizePx);
            buttonParams.setMarginStart(margin);
            buttonParams.setMarginEnd(margin);
        }
        resultBT.setLayoutParams(buttonParams);

        bindButton(resultBT, appPackage);
        post(new DelayedInjectRunnable(this, resultBT));
    }

    public final void addLabeledButton(String getName, String appPackage) {
        RelativeLayout resultBT = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quick_view_bt_label, this, false);
        if (buttonParams == null) {
            buttonParams = (LinearLayout.LayoutParams) resultBT.getLayoutParams();
            int margin = QuickViewManager.computeMargin(buttonSizePx);
            buttonParams.setMarginStart(margin);
            buttonParams.setMarginEnd(margin);
        }
        resultBT.setLayoutParams(buttonParams);

        ImageFilterView iconIV = resultBT.findViewById(R.id.quickView_url_iv);
        TextView appNameTV = resultBT.findViewById(R.id.quickView_url_tv);

        // A null name falls back to the installed app's label for the package.
        if (getName == null) {
            getName = AppUtils.getAppLabel(getContext(), appPackage);
        }

        appNameTV.setText(getName);

        bindButton(iconIV, appPackage);
        post(new DelayedInjectRunnable(this, resultBT));
    }

    public final Drawable loadIcon(String appPackageName) {
        // An icon pack with no icon for the package returns null here, and the app's own icon is
        // used instead.
        if (iconPack != null && !iconPackPackage.equals("")) {
            Drawable returnDrawable = iconPack.getIcon(appPackageName, null);
            if (returnDrawable != null)
                return returnDrawable;
        }
        return AppUtils.getAppIcon(getContext(), appPackageName);
    }

    public final void bindButton(ImageFilterView appIcon, String appPackageName) {
        Drawable appIconDr = loadIcon(appPackageName);
        // mutate gives this button its own drawable state, so a color filter set below does not
        // tint other users of the same icon.
        appIcon.setImageDrawable(appIconDr.mutate());
        if (disabledChecker.isPackageEnabled(appPackageName)) {
            appIcon.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
        appIcon.setContentDescription(AppUtils.getAppLabel(getContext(), appPackageName));
        // The package name stored as the tag is what highlightByTag matches against.
        appIcon.setTag(appPackageName);
        appIcon.setOnClickListener(new ClickListener(this, appPackageName));
        appIcon.setOnLongClickListener(new LongClickListener(this, appPackageName));
    }

    public void highlightByTag(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            final ImageFilterView child;
            // Every child must match showLabels: a labeled button is a RelativeLayout holding the
            // icon, a plain one is the icon itself, and the cast fails otherwise.
            if (showLabels) {
                child = ((RelativeLayout) getChildAt(i)).findViewById(R.id.quickView_url_iv);
            } else {
                child = (ImageFilterView) getChildAt(i);
            }
            // Each matching child gets its own posted StartActivityRunnable, so a package added
            // twice produces two runnables.
            if (child.getTag().equals(tag))
                post(new StartActivityRunnable(this, tag, child));
        }
    }
}
