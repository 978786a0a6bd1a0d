/*
 * Turns theme attributes, resolved through ThemeAttributes, into color ints or ColorStateLists and
 * blends them. Every color path ends in resolveTypedColor, which prefers a referenced color
 * resource over the value's inline data. The named and view-based lookups use ThemeAttributes'
 * required resolvers, while the Or and OrNull variants use its plain resolve and fall back when it
 * yields null.
 */
package ui.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import attributes.ThemeAttributes;

/**
 * Central color utility for the app.
 *
 * This class:
 * 1. Resolves color attributes from theme
 * 2. Resolves color state lists
 * 3. Handles alpha and blending
 * 4. Provides optional fallbacks
 */
public abstract class ThemeColors {

    // ===== Resolve color from style attribute =====

    /**
     * Resolves a color attribute from the theme with a required lookup.
     * The string is passed on to the attribute lookup.
     */
    public static int resolveNamedColor(
            @NonNull Context context,
            @AttrRes int styleAttr,
            @NonNull String colorName
    ) {
        TypedValue typedValue = ThemeAttributes.resolveRequired(context, styleAttr, colorName);
        return resolveTypedColor(context, typedValue);
    }

    /**
     * Resolves a color using a View's context.
     */
    public static int resolveViewColor(@NonNull View view,
            @AttrRes int attrResId) {

        TypedValue typedValue = ThemeAttributes.resolveRequiredFromView(view, attrResId);
        return resolveTypedColor(view.getContext(), typedValue);
    }

    /**
     * Resolves a color attribute, falling back to a default value.
     */
    public static int resolveColorOr(
            @NonNull Context context,
            @AttrRes int attrResId,
            @ColorInt int defaultColor
    ) {
        // Boxed so that an unresolved attribute can be told apart from any real color, including
        // 0.
        @ColorInt Integer color =
                resolveColorOrNull(context, attrResId);

        return color != null ? color : defaultColor;
    }

    /**
     * Same as above but for View.
     */
    public static int resolveViewColorOr(
            @NonNull View view,
            @AttrRes int attrResId,
            @ColorInt int defaultColor
    ) {
        return resolveColorOr(
                view.getContext(),
                attrResId,
                defaultColor);
    }

    /**
     * Returns null if color cannot be resolved.
     */
    @Nullable
    public static Integer resolveColorOrNull(
            @NonNull Context context,
            @AttrRes int attrResId) {

        TypedValue typedValue = ThemeAttributes.resolve(
                context, attrResId);

        // Only a null TypedValue yields null; a resolved value always becomes an int, even when
        // its data is 0.
        if (typedValue != null) {
            return resolveTypedColor(context, typedValue);
        }

        return null;
    }

    // ===== ColorStateList resolution =====

    /**
     * Resolves a ColorStateList attribute.
     */
    @Nullable
    public static ColorStateList resolveColorStateList(
            @NonNull Context context,
            @AttrRes int attrResId) {

        TypedValue typedValue = ThemeAttributes.resolve(
                context, attrResId);

        if (typedValue == null) {
            return null;
        }

        // A resource reference is loaded as a full state list; an inline color becomes a
        // single-color list, and an inline value of 0 also gives null.
        if (typedValue.resourceId != 0) {
            return androidx.core.content.ContextCompat.getColorStateList(
                    context,
                    typedValue.resourceId
            );
        }

        if (typedValue.data != 0) {
            return ColorStateList.valueOf(
                    typedValue.data);
        }

        return null;
    }

    // ===== Helpers =====

    public static boolean isLightColor(@ColorInt int color) {
        // Fully transparent is never light; otherwise ColorUtils luminance above 0.5 counts, so
        // white passes and mid grey 0xFF808080 does not.
        return color != Color.TRANSPARENT &&
                androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int compositeColor(
            @ColorInt int bg,
            @ColorInt int fg
    ) {
        // ColorUtils.compositeColors takes the foreground first, so fg is drawn over bg here.
        return androidx.core.graphics.ColorUtils.compositeColors(fg, bg);
    }

    public static int withAlpha(
            @ColorInt int color,
            @IntRange(from = 0, to = 255) int alpha
    ) {
        // Scales the existing alpha rather than replacing it, with integer division: alpha 255 and
        // 128 gives 128, but alpha 128 and 128 gives 64.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(
                color,
                (Color.alpha(color) * alpha) / 255
        );
    }

    public static int blendWithAlpha(
            @ColorInt int bg,
            @ColorInt int fg,
            float alpha
    ) {
        // alpha is a 0 to 1 factor on the foreground's alpha; e.g. opaque fg at 0.5 becomes
        // round(127.5) = 128 before compositing over bg.
        int blended = androidx.core.graphics.ColorUtils.setAlphaComponent(
                fg,
                Math.round(Color.alpha(fg) * alpha)
        );

        return compositeColor(bg, blended);
    }

    public static int blendViewColors(
            @NonNull View view,
            @AttrRes int bgAttr,
            @AttrRes int fgAttr,
            float alpha
    ) {
        int bg = resolveViewColor(view, bgAttr);
        int fg = resolveViewColor(view, fgAttr);

        return blendWithAlpha(bg, fg, alpha);
    }

    // ===== Internal =====

    private static int resolveTypedColor(
            Context context,
            TypedValue typedValue) {

        // A non-zero resourceId means the attribute points at a color resource, looked up through
        // ContextCompat for the context; otherwise data already holds the color.
        if (typedValue.resourceId != 0) {
            return androidx.core.content.ContextCompat.getColor(
                    context,
                    typedValue.resourceId
            );
        }

        return typedValue.data;
    }
}
