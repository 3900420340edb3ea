/*
 * Limits a frame layout's measured size using XML attributes, either by capping the height or by
 * deriving one dimension from the other through a ratio. The constructor reads the values once.
 * onMeasure then rewrites only the sizes in the incoming specs, keeps their modes and hands them
 * to FrameLayout's own measuring.
 */
package com.evrorio.searchEVO.view;

import com.evrorio.searchEVO.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class SizeLimitView extends FrameLayout {
    public float maxHeight;
    public float aspectRatio;
    public boolean useWidthRatio;
    public boolean useHeightRatio;

    public SizeLimitView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Without attributes every field keeps its zero or false default, so onMeasure passes the
        // specs through unchanged.
        if (attributeSet == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SizeLimitView);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026.styleable.SizeLimitView)");
        this.maxHeight = typedArray.getDimension(R.styleable.SizeLimitView_limitMaxHeight, 0.0f);
        this.aspectRatio = typedArray.getFloat(R.styleable.SizeLimitView_limitRatio, 0.0f);
        this.useWidthRatio = typedArray.getBoolean(R.styleable.SizeLimitView_limitUseWidthRatio, false);
        // The height-ratio flag is read only while the width-ratio flag is off, so the two are
        // never both true.
        if (!this.useWidthRatio) {
            this.useHeightRatio = typedArray.getBoolean(R.styleable.SizeLimitView_limitUseHeightRatio, false);
        }
        // Releases the TypedArray, so this must stay after the last read.
        typedArray.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A maximum height takes precedence over the aspect ratio
        if (this.maxHeight != 0.0f) {
            if (heightSize > this.maxHeight) {
                // Example: with maxHeight 300.5 and an incoming height of 400, the cast truncates
                // the height to 300; a height of 250 stays as it is.
                heightSize = (int) this.maxHeight;
            }
        } else if (this.useHeightRatio && this.aspectRatio != 0.0f) {
            // Example: a height of 200 with ratio 1.5 gives a width of 300; the width-ratio branch
            // below does the reverse, turning a width of 300 into a height of 200.
            widthSize = (int) (heightSize * this.aspectRatio);
        } else if (this.useWidthRatio && this.aspectRatio != 0.0f) {
            heightSize = (int) (widthSize / this.aspectRatio);
        }
        // The original modes are kept, so under AT_MOST the layout may still measure smaller than
        // the rewritten size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, mode), MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }
}
