/*
 * Builds and maintains a MaterialButton's layered background from the shape, tint, stroke, ripple
 * and inset settings kept in this helper's public fields. updateBackground makes three
 * ShapedDrawables from the current shape model. It stacks a surface stroke under the tinted
 * background inside an InsetDrawable and wraps that in a RippleDrawable whose mask is the third
 * shape. The getters reach back into that structure by fixed layer indexes. So setShapeAppearance,
 * updateMaterialShapeTint and the elevation step only touch drawables after updateBackground has
 * run; before that they find null and only the stored fields matter.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import app.util.CommonUtils;

import com.google.android.material.button.MaterialButton;
import com.evrorio.searchEVO.R;

import java.util.WeakHashMap;

import ripple.RippleColors;

import shape.ShapeModel;
import shape.ShapeableLayer;
import shape.ShapedDrawable;

import viewcompat.ViewAnimatorHandle;
import viewcompat.ViewSupport;

public class MaterialButtonHelper {
    public final MaterialButton button;
    /**
     * Given to every drawable updateBackground builds; setShapeAppearance also pushes it into the
     * existing ones.
     */
    public ShapeModel shapeAppearance;
    /**
     * The four insets are passed to the InsetDrawable around the shape layers, which takes pixels;
     * updateInsets changes top and bottom.
     */
    public int insetBottom;
    public int insetTop;
    public int insetLeft;
    public int insetRight;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public int cornerRadius;
    public int strokeWidth;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public Drawable maskDrawable;
    /**
     * Actually holds the RippleDrawable built by updateBackground: layer 0 is the InsetDrawable
     * content and layer 1 the mask.
     */
    public LayerDrawable layerDrawable;
    public int elevation;
    /**
     * When true the surface-stroke layer draws its stroke in the theme's colorSurface; when false
     * that stroke is transparent.
     */
    public boolean checkable = false;
    /**
     * While set, updateInsets stores new insets without rebuilding the background.
     */
    public boolean updatingBackground = false;
    public boolean checked;
    public boolean pressed = false;

    /**
     * Stores the model for later rebuilds and, once a background exists, writes it into the
     * background shape, the surface-stroke shape and the mask, invalidating the first two so they
     * redraw.
     */
    public void setShapeAppearance(ShapeModel model) {
        this.shapeAppearance = model;
        if (this.getMaterialShape() != null) {
            ShapedDrawable materialShape = this.getMaterialShape();
            materialShape.state.shapeModel = model;
            materialShape.invalidateSelf();
        }
        if (this.getPressedMaterialShape() != null) {
            ShapedDrawable pressedShape = this.getPressedMaterialShape();
            pressedShape.state.shapeModel = model;
            pressedShape.invalidateSelf();
        }
        if (this.getShapeDrawable() != null) {
            this.getShapeDrawable().setShapeAppearanceModel(model);
        }
    }

    /**
     * Example for the padding step below: insetTop going from 6 to 10 with paddingTop 16 gives
     * paddingTop 20.
     */
    public final void updateInsets(int top, int bottom) {
        MaterialButton button = this.button;
        WeakHashMap<View, ViewAnimatorHandle> clickHandler = ViewSupport.animatorMap;
        // Padding is read before the rebuild, so the delta below is applied to the values at
        // entry.
        int paddingStart = button.getPaddingStart();
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = this.button.getPaddingEnd();
        int paddingBottom = this.button.getPaddingBottom();
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!this.updatingBackground) {
            this.updateBackground();
        }
        // Shift the padding by the inset change so the content keeps its position
        this.button.setPaddingRelative(paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBottom);
    }

    /**
     * Replaces the button's background with a fresh ripple stack built from the current fields.
     * Tint, stroke, ripple colour and inset changes show only after this call or one of the
     * targeted updates.
     */
    public final void updateBackground() {
        MaterialButton btn = this.button;
        ShapedDrawable background = new ShapedDrawable(this.shapeAppearance);
        background.initElevationOverlay(this.button.getContext());
        background.setTintList(this.backgroundTint);
        if (this.tintMode != null) {
            background.setTintMode(this.tintMode);
        }
        background.setStrokeTint(this.strokeWidth, this.strokeColor);
        
        
        ShapedDrawable surfaceStroke = new ShapedDrawable(this.shapeAppearance);
        // Tint 0 is fully transparent, so this layer shows only its stroke.
        surfaceStroke.setTint(0);
        surfaceStroke.setStrokeColor(this.strokeWidth, this.checkable ? CommonUtils.resolveThemeAttr(this.button, R.attr.colorSurface) : 0);
        
        
        ShapedDrawable mask = new ShapedDrawable(this.shapeAppearance);
        this.maskDrawable = mask;
        // -1 is opaque white in ARGB; the mask only bounds where the ripple draws.
        mask.setTint(-1);
        
        
        ColorStateList materialColorList = RippleColors.sanitize(this.rippleColor);
        // The surface stroke is layer 0 and is drawn under the background at layer 1; the getters
        // rely on this order.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{surfaceStroke, background});
        this.layerDrawable = new RippleDrawable(materialColorList, new InsetDrawable(layers, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
        btn.setInternalBackground(this.layerDrawable);

        // layerDrawable was assigned above, so the getter now finds the new background shape and
        // gives it the stored elevation.
        ShapedDrawable shapeDrawable = this.getMaterialShape();
        if (shapeDrawable != null) {
            shapeDrawable.setShapeElevation(this.elevation);
        }
    }
    
    public MaterialButtonHelper(MaterialButton button, ShapeModel shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }
    
    /**
     * Returns layer 1, the ripple's mask, when there are exactly two layers, and layer 2 if a
     * third exists. Returns null before any background is built or when the ripple holds only its
     * content.
     */
    public ShapeableLayer getShapeDrawable() {
        if (this.layerDrawable != null && this.layerDrawable.getNumberOfLayers() > 1) {
            return (ShapeableLayer) (this.layerDrawable.getNumberOfLayers() > 2 ? this.layerDrawable.getDrawable(2) : this.layerDrawable.getDrawable(1));
        }
        return null;
    }

    public ShapedDrawable getMaterialShape() {
        return this.getMaterialShape(false);
    }

    // Layer 1 of the inset layer list is the background shape, layer 0 the surface stroke
    public final ShapedDrawable getMaterialShape(boolean pressed) {
        // pressed=true selects the surface-stroke shape, not a separate pressed drawable. The
        // casts assume the structure built by updateBackground, so any other background type
        // throws ClassCastException.
        if (this.layerDrawable != null && this.layerDrawable.getNumberOfLayers() > 0) {
            return (ShapedDrawable)((LayerDrawable) ((InsetDrawable)this.layerDrawable.getDrawable(0)).getDrawable()).getDrawable(!pressed ? 1 : 0);
        }
        return null;
    }
    
    public final ShapedDrawable getPressedMaterialShape() {
        return this.getMaterialShape(true);
    }

    /**
     * Reapplies stroke width and colour to the background shape and the surface stroke, using the
     * same checkable rule as updateBackground; it does nothing before a background exists.
     */
    public final void updateMaterialShapeTint() {
        ShapedDrawable materialShape = this.getMaterialShape();
        ShapedDrawable pressedMaterialShape = this.getPressedMaterialShape();
        if (materialShape != null) {
            materialShape.setStrokeTint(this.strokeWidth, this.strokeColor);
            if (pressedMaterialShape != null) {
                pressedMaterialShape.setStrokeColor(this.strokeWidth, this.checkable ? CommonUtils.resolveThemeAttr(this.button, R.attr.colorSurface) : 0);
            }
        }
    }
}
