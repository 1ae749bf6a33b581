/*
 * Produces a colour-tinted drawable from a resource and a colour string, returning null instead of
 * throwing on bad input.
 */
package com.jd.feedback.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTinter {
    private DrawableTinter() {
    }

    /** A tinted copy of the drawable, or null when the colour or drawable can't be had. */
    public static Drawable tint(Context context, int drawableRes, String color) {
        // Checked first so parseColor below cannot throw.
        if (!StringUtils.isValidColor(color)) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other uses of
        // the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, android.graphics.Color.parseColor(color));
        return wrapped;
    }
}
