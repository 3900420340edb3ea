/*
 * Lets an animator fade all children of a ViewGroup together as one Float property. The current
 * value lives in a view tag so that `get` can read it back.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.evrorio.searchEVO.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    /**
     * This shared instance lets callers use the property without building a new one each time.
     */
    public static final Property<ViewGroup, Float> childrenAlpha = new ChildrenAlphaProperty("childrenAlpha");

    public ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup viewGroup) {
        Float alpha = (Float) viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        // A group whose property was never set has no tag, so `get` reports fully opaque 1.0.
        return alpha != null ? alpha : Float.valueOf(1.0f);
    }

    @Override
    public void set(ViewGroup viewGroup, Float value) {
        float alpha = value.floatValue();
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        int childCount = viewGroup.getChildCount();
        // Only the children present at this call are updated, so a child added later keeps its own
        // alpha until the next `set`.
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(alpha);
        }
    }
}
