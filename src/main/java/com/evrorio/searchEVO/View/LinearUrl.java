/*
 * A row of link buttons built from FunctionModel entries. setItems hands the list to a
 * DelayedInjectRunnable on a fresh thread per call. loadUrlIcon sets one button's image from the
 * model's logo file, its name as the content description and a click listener bound to that model.
 */
package com.evrorio.searchEVO.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.LinkOpener;

import app.appmanager.BitmapUtils;

import app.camera.DelayedInjectRunnable;

import app.db.FunctionModel;

import java.util.List;

import listeners.ClickListener;

public class LinearUrl extends LinearLayout {
    public static final int NO_URL = 0;

    public List<LinearLayout> urlViews;
    public LinkOpener urlRepository;
    public LayoutParams buttonParams;
    public boolean urlLoaded;
    public int buttonSizePx;
    public boolean showLabel;

    public LinearUrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void loadUrlIcon(ImageFilterView urlBT, FunctionModel function) {
        Bitmap bitmap = BitmapUtils.decodeFile(function.getLogoPath());
        // When the logo file yields no bitmap, the round launcher icon is shown instead.
        if (bitmap != null) {
            urlBT.setImageBitmap(bitmap);
        } else {
            urlBT.setImageResource(R.mipmap.ic_launcher_round);
        }
        urlBT.setContentDescription(function.getName());
        urlBT.setOnClickListener(new ClickListener(this, function));
    }

    public void setItems(List<FunctionModel> items) {
        new Thread(new DelayedInjectRunnable(this, items)).start();
    }
}
