/*
 * A row of search engine buttons. setItems passes the engine list to a DelayedInjectRunnable,
 * starting a new thread on each call. loadEngineIcon fills one button from a SearchEModel, using
 * its decoded logo file as the image, its name as the content description and a click listener
 * bound to that model.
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

import app.db.SearchEModel;

import java.util.List;

import listeners.ClickListener;

public class LinearSearchEng extends LinearLayout {
    public static final int NO_ENGINE = 0;

    public List<LinearLayout> engineViews;
    public LinkOpener engineRepository;
    public LayoutParams buttonParams;
    public boolean itemsLoaded;
    public int buttonSizePx;
    public boolean showLabel;
    public SearchBox searchBox;

    public LinearSearchEng(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void loadEngineIcon(ImageFilterView engineIV, SearchEModel model) {
        Bitmap bitmap = BitmapUtils.decodeFile(model.getLogoPath());
        // A logo that cannot be decoded falls back to the round launcher icon, so each button
        // still shows an image.
        if (bitmap != null) {
            engineIV.setImageBitmap(bitmap);
        } else {
            engineIV.setImageResource(R.mipmap.ic_launcher_round);
        }
        engineIV.setContentDescription(model.getName());
        engineIV.setOnClickListener(new ClickListener(this, model));
    }

    public void setItems(List<SearchEModel> items) {
        new Thread(new DelayedInjectRunnable(this, items)).start();
    }

}
