/*
 * A text view that builds its background from styled attributes as a StateListDrawable. The
 * background has a normal shape and, when a selected color is given, a pressed or selected shape;
 * both share the same stroke, corners and hidden sides. The constructor reads every attribute
 * first and sets the strokeWidth and cornerRadius fields, which the helper methods read. It then
 * adds the pressed/selected state before the catch-all normal state. It can also replace the text
 * with a single bitmap image, and it sets a text color state list when both text colors are given.
 */
package com.module.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import styleable.ExpandTextViewStyleable;

public class ExpandTextView extends AppCompatTextView {

    /**
     * Uniform radius in pixels; when nonzero it overrides all four per-corner radii in
     * applyCornerRadius.
     */
    private int cornerRadius = 0;
    /**
     * Replaced in the constructor by the styled value, which defaults to 0.
     */
    private int strokeColor = 0x00ffffff;
    /**
     * Used both as the outline width and as the inset size that pushes a hidden side's stroke out
     * of bounds.
     */
    private int strokeWidth = 0;
    /**
     * Set as the view background; it holds the normal layer and the optional pressed or selected
     * layer.
     */
    private StateListDrawable stateDrawable;
    /**
     * Normal-state shape, also recolored and set directly by setSolidColor.
     */
    private GradientDrawable drawable;
    private GradientDrawable selectedDrawable;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, ExpandTextViewStyleable.attrs);
        strokeColor = ta.getColor(ExpandTextViewStyleable.strokeColor, 0);
        cornerRadius = (int) ta.getDimensionPixelSize(ExpandTextViewStyleable.cornerRadius, 0);
        int cornerTopLeftRadius = (int) ta.getDimensionPixelSize(ExpandTextViewStyleable.cornerTopLeftRadius, 0);
        int cornerBottomLeftRadius = (int) ta.getDimensionPixelSize(ExpandTextViewStyleable.cornerBottomLeftRadius, 0);
        int cornerTopRightRadius = (int) ta.getDimensionPixelSize(ExpandTextViewStyleable.cornerTopRightRadius, 0);
        int cornerBottomRightRadius = (int) ta.getDimensionPixelSize(ExpandTextViewStyleable.cornerBottomRightRadius, 0);

        strokeWidth = (int) ta.getDimensionPixelSize(ExpandTextViewStyleable.strokeWidth, 0);
        int normalTextColor = ta.getColor(ExpandTextViewStyleable.normalTextColor, 0);
        int selectedTextColor = ta.getColor(ExpandTextViewStyleable.selectedTextColor, 0);
        int normalColor = ta.getColor(ExpandTextViewStyleable.normalColor, 0);
        int selectedColor = ta.getColor(ExpandTextViewStyleable.selectedColor, 0);

        boolean needSelectedColor = ta.getBoolean(ExpandTextViewStyleable.needSelectedColor, false);

        boolean noLeftStroke = ta.getBoolean(ExpandTextViewStyleable.noLeftStroke, false);
        boolean noRightStroke = ta.getBoolean(ExpandTextViewStyleable.noRightStroke, false);
        boolean noTopStroke = ta.getBoolean(ExpandTextViewStyleable.noTopStroke, false);
        boolean noBottomStroke = ta.getBoolean(ExpandTextViewStyleable.noBottomStroke, false);

        Drawable bitmapDrawable = ta.getDrawable(ExpandTextViewStyleable.textDrawable);
        // Every attribute, including the drawable, has been read by this point, so the array can
        // be recycled before the backgrounds are built.
        ta.recycle();

        stateDrawable = new StateListDrawable();
        drawable = new GradientDrawable();
        selectedDrawable = new GradientDrawable();

        // StateListDrawable picks the first state added that matches. The pressed/selected state
        // must therefore go in before the empty-state catch-all, or the catch-all would always
        // win.
        addPressedState(cornerTopLeftRadius, cornerBottomLeftRadius, cornerBottomRightRadius,
                cornerTopRightRadius, strokeColor,
                selectedColor, noLeftStroke, noRightStroke, noTopStroke, noBottomStroke,
                needSelectedColor);

        addNormalState(cornerTopLeftRadius, cornerBottomLeftRadius, cornerBottomRightRadius,
                cornerTopRightRadius, strokeColor,
                normalColor, noLeftStroke, noRightStroke,
                noTopStroke, noBottomStroke);
        setBackgroundDrawable(stateDrawable);
        if (null != bitmapDrawable) {
            // The attribute must reference a bitmap drawable, because the cast requires a
            // BitmapDrawable to take its bitmap.
            BitmapDrawable dr = (BitmapDrawable) bitmapDrawable;
            ImageSpan imageSpan = new ImageSpan(getContext(), dr.getBitmap());
            // Placeholder characters that the ImageSpan covers in full, so only the image is
            // drawn.
            String str = "[icon]";
            SpannableString spanneString = new SpannableString(str);
            spanneString.setSpan(imageSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spanneString);
        }
        // A text color list is built only when both colors are nonzero. Clickable is set so the
        // view can enter the pressed state on touch; otherwise it is turned off.
        if (normalTextColor != 0 && selectedTextColor != 0) {
            setClickable(true);
            ColorStateList colorStateList;
            if (needSelectedColor) {
                // In selected mode the selected color shows only while selected. In the other
                // branch it also shows while pressed; the empty state set is the fallback for
                // normal.
                colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{selectedTextColor, normalTextColor});
            } else {
                colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{selectedTextColor, selectedTextColor, normalTextColor});
            }
            setTextColor(colorStateList);
        } else {
            setClickable(false);
        }
    }

    /**
     * Adds the catch-all layer under the empty state set, so it applies whenever no earlier state
     * matches.
     */
    private void addNormalState(int cornerTopLeftRadius, int cornerBottomLeftRadius, int cornerBottomRightRadius, int cornerTopRightRadius, int strokeColor, int color, boolean noLeftStroke, boolean noRightStroke, boolean noTopStroke, boolean noBottomStroke) {

        drawable.setColor(color);
        drawable.setStroke(this.strokeWidth, strokeColor);
        applyCornerRadius(drawable, cornerTopLeftRadius, cornerBottomLeftRadius, cornerBottomRightRadius, cornerTopRightRadius);
        LayerDrawable normalDrawble = new LayerDrawable(new Drawable[]{drawable});
        applyLayerInset(normalDrawble, 0, noLeftStroke, noRightStroke, noTopStroke, noBottomStroke);

        stateDrawable.addState(new int[]{}, normalDrawble);
    }

    private void addPressedState(int cornerTopLeftRadius, int cornerBottomLeftRadius, int cornerBottomRightRadius, int cornerTopRightRadius, int strokeColor, int color, boolean noLeftStroke, boolean noRightStroke, boolean noTopStroke, boolean noBottomStroke, boolean needSelectColor) {

        // A zero selected color adds no second layer, so the background stays the normal shape in
        // every state.
        if (0 == color) return;
        selectedDrawable.setColor(color);
        selectedDrawable.setStroke(strokeWidth, strokeColor);
        applyCornerRadius(selectedDrawable, cornerTopLeftRadius, cornerBottomLeftRadius, cornerBottomRightRadius, cornerTopRightRadius);
        LayerDrawable pressDrawable = new LayerDrawable(new Drawable[]{selectedDrawable});
        applyLayerInset(pressDrawable, 0, noLeftStroke, noRightStroke, noTopStroke, noBottomStroke);

        // The same flag that picks selected over pressed for the text colors picks the trigger
        // state of this layer.
        if (needSelectColor) {
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
        } else {
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        }
    }

    private void applyCornerRadius(GradientDrawable drawable, int cornerTopLeftRadius, int cornerBottomLeftRadius, int cornerBottomRightRadius, int cornerTopRightRadius) {
        // The field is checked here rather than a parameter, so a nonzero cornerRadius attribute
        // wins over the per-corner values.
        if (cornerRadius != 0) {
            drawable.setCornerRadius(cornerRadius);
        } else if (cornerTopLeftRadius != 0 || cornerBottomLeftRadius != 0 || cornerTopRightRadius != 0 || cornerBottomRightRadius != 0) {
            // GradientDrawable takes x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left. For example, a top-left of 8 and the rest 0 gives
            // {8,8,0,0,0,0,0,0}.
            float[] cornerRadius = new float[8];
            cornerRadius[0] = cornerRadius[1] = cornerTopLeftRadius;
            cornerRadius[2] = cornerRadius[3] = cornerTopRightRadius;
            cornerRadius[4] = cornerRadius[5] = cornerBottomRightRadius;
            cornerRadius[6] = cornerRadius[7] = cornerBottomLeftRadius;
            drawable.setCornerRadii(cornerRadius);
        }
    }

    /**
     * A negative inset enlarges the layer past the view's edge on that side, so the stroke there
     * is clipped from view. For example, strokeWidth 2 with noLeftStroke gives a left inset of -2.
     */
    private void applyLayerInset(LayerDrawable layerDrawable, int index, boolean noLeftStroke, boolean noRightStroke, boolean noTopStroke, boolean noBottomStroke) {
        int left = noLeftStroke ? -strokeWidth : 0;
        int right = noRightStroke ? -strokeWidth : 0;
        int top = noTopStroke ? -strokeWidth : 0;
        int bottom = noBottomStroke ? -strokeWidth : 0;

        layerDrawable.setLayerInset(index, left, top, right, bottom);
    }

    /**
     * Sets the plain normal shape as the background in place of the state list, so no pressed or
     * selected background shows after this call.
     */
    public void setSolidColor(int color) {
        drawable.setColor(color);
        setBackgroundDrawable(drawable);
    }

    public void setTextDrawable(int textDrawable) {
        // A resource id of 0 leaves the current text unchanged. Any other id must resolve to a
        // BitmapDrawable, and it replaces the text with that image as in the constructor.
        if (0 != textDrawable) {
            Drawable drawable = getResources().getDrawable(textDrawable);
            BitmapDrawable dr = (BitmapDrawable) drawable;
            ImageSpan imageSpan = new ImageSpan(getContext(), dr.getBitmap());
            String str = "[icon]";
            SpannableString spanneString = new SpannableString(str);
            spanneString.setSpan(imageSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spanneString);
        }
    }
}
