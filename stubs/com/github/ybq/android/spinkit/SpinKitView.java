// Replacement for Android-SpinKit's SpinKitView (com.github.ybq:Android-SpinKit is not served): a
// plain indeterminate ProgressBar; setColor tints its drawable.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    // Null until setColor; ProgressBar's constructor sets its own drawable before fields exist.
    private Integer color;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColor(int color) {
        this.color = color;
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        if (d != null && color != null) {
            d.setTint(color);
        }
    }
}
