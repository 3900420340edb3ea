/*
 * Abstract RelativeLayout whose two-argument constructor delegates with a default style attribute
 * of 0, for subclasses to extend.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout {
    public BaseRelativeLayout(Context c, AttributeSet attr) {
        this(c, attr, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
