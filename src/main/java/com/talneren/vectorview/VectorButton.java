package com.talneren.vectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;

/**
 * Draws optional left, top, right and bottom icons, vector assets included, with one shared
 * optional tint taken from the VectorView attributes.
 */
public class VectorButton extends AppCompatButton {

    public VectorButton(Context context) {
        super(context);
        // Code-created buttons have no attributes, so init skips all work and the button keeps no
        // extra drawables.
        init(null);
    }

    public VectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VectorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    // Reads the attributes and sets the drawables that are given, then tints them if a tint color
    // has been set.
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VectorView);

            // Read the drawable IDs.
            int drawableLeft = typedArray.getResourceId(R.styleable.VectorView_drawableLeft, 0);
            int drawableTop = typedArray.getResourceId(R.styleable.VectorView_drawableTop, 0);
            int drawableRight = typedArray.getResourceId(R.styleable.VectorView_drawableRight, 0);
            int drawableBottom = typedArray.getResourceId(R.styleable.VectorView_drawableBottom, 0);

            // Read the drawable tint.
            @ColorInt int drawableTint = typedArray.getColor(R.styleable.VectorView_drawableTint, -1);
            boolean hasDrawableTint = typedArray.hasValue(R.styleable.VectorView_drawableTint);

            // Every value needed has been copied into locals, so recycling here, before any
            // drawable is loaded, loses nothing.
            typedArray.recycle();

            // Slot order must match setCompoundDrawablesWithIntrinsicBounds: 0 left, 1 top, 2
            // right, 3 bottom.
            Drawable[] drawables = new Drawable[4]; // Left, top, right, bottom.

            // Set the drawables and if a tint color has been set tint them too
            if (drawableLeft != 0) {
                drawables[0] = getDrawable(drawableLeft);
                if (hasDrawableTint) setTint(drawables[0], drawableTint);
            }

            if (drawableTop != 0) {
                drawables[1] = getDrawable(drawableTop);
                if (hasDrawableTint) setTint(drawables[1], drawableTint);
            }

            if (drawableRight != 0) {
                drawables[2] = getDrawable(drawableRight);
                if (hasDrawableTint) setTint(drawables[2], drawableTint);
            }

            if (drawableBottom != 0) {
                drawables[3] = getDrawable(drawableBottom);
                if (hasDrawableTint) setTint(drawables[3], drawableTint);
            }

            // When no side was given, the call is skipped, because passing four nulls would clear
            // compound drawables the superclass already set from its own attributes.
            if (drawables[0] != null || drawables[1] != null || drawables[2] != null || drawables[3] != null) {
                setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    //region Helpers

    /**
     * Gets the drawable that an ID is pointing at, using the app compat drawable manager to allow
     * for vector assets on older versions.
     * @param resId The drawable resource ID.
     * @return The wrapped, mutable drawable.
     */
    @SuppressWarnings("ConstantConditions")
    private Drawable getDrawable(@DrawableRes int resId) {
        // Get the drawable from the support library.
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), resId);

        // Wrap and mutate the drawable for correct tint support
        drawable = DrawableCompat.wrap(drawable).mutate();

        // Mutating first gives this view its own drawable state, so tinting it does not change
        // other users of the same resource.
        return drawable;
    }

    /**
     * Sets the tint colour of the passed drawable.
     * @param drawable The drawable to tint.
     * @param tintColor The tint color.
     */
    private void setTint(Drawable drawable, @ColorInt int tintColor) {
        // Callers only pass a color when the drawableTint attribute was found.
        DrawableCompat.setTint(drawable, tintColor);
    }

    //endregion
}
