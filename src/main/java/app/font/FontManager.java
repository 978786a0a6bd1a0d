package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.content.res.ResourcesCompat;

import com.zenrevo.spider.Drivetune;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Responsible for fonts management.
 */
public class FontManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static FontManager instance;

    private final Map cache;

    private FontManager() {
        // Sized for one entry per font, since keys are only the enum constants.
        cache = new HashMap(AbbVoiceFont.values().length);
    }

    /**
     * @return the only instance of the FontManager
     */
    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }

        return instance;
    }

    /**
     * Creates a {@link SpannableString} with the {@link Typeface} corresponding to the given {@link AbbVoiceFont} for the given text.
     *
     * @param text
     *            the text which should be displayed in the given font
     * @param pFont
     *            The font in which the text should be displayed.
     * @return a {@link SpannableString} to be set to a {@link android.widget.TextView}
     * @throws NullPointerException
     *             When the given text is null.
     */
    public SpannableString createStyledText(String text, AbbVoiceFont pFont) {
        Objects.requireNonNull(text, "Text must not be null!");
        Typeface typefaces = this.getTypeface(pFont);

        FontSpan fontSpan = new FontSpan(typefaces);

        SpannableString spannableString = new SpannableString(text);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take the same font; text
        // inserted at the start does not.
        spannableString.setSpan(fontSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * Loads the {@link Typeface} for the given font. The {@link Typeface} gets cached for later calls.
     *
     * @param font
     *            {@link AbbVoiceFont} which the user requested
     * @return the {@link Typeface}
     */
    public Typeface getTypeface(AbbVoiceFont font) {
        Objects.requireNonNull(font, "font must not be null!");
        // The cache is unsynchronised; two threads may both load a missing font, and the later put
        // simply replaces the earlier one.
        Typeface cachedTypeface = (Typeface) cache.get(font);
        if (cachedTypeface == null) {
            try {
                int resId = font.getResId();
                // Loads through the application instance, not a caller's context, so it works
                // without an activity.
                cachedTypeface = ResourcesCompat.getFont(Drivetune.getInstance(), resId);
                // A null result is turned into the same exception as a missing resource so callers
                // get one failure type.
                if (cachedTypeface == null) {
                    throw new IllegalArgumentException("Font [" + font + "] not found!");
                }
                this.cache.put(font, cachedTypeface);
            } catch (Resources.NotFoundException e) {
                throw new IllegalArgumentException("Font [" + font + "] not found!", e);
            }
        }
        return cachedTypeface;
    }

    /**
     * Overrides a system font.
     *
     * @param context
     *            Valid context that will allow to load the font resource
     * @param defaultFontNameToOverride
     *            Name of the font to override
     * @param font
     *            The font that will be inserted instead.
     * @throws NullPointerException
     *             When any of the parameters is null.
     * @see Typeface
     */
    public void overrideDefaultFont(Context context, String defaultFontNameToOverride, AbbVoiceFont font) {
        Objects.requireNonNull(context, "Context must not be null!");
        Objects.requireNonNull(defaultFontNameToOverride, "defaultFontNameToOverride must not be null!");

        // font is not null-checked above, so a null font throws NullPointerException here.
        int resId = font.getResId();
        try {
            Typeface customFontTypeface = ResourcesCompat.getFont(context, resId);
            // Replaces a static field of Typeface by name through reflection; an unknown name
            // surfaces as IllegalArgumentException.
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("The font [" + defaultFontNameToOverride + "] can't be overridden by [" + font + "]", e);
        }
    }

    /**
     * Preloads the {@link Typeface}s into the cache.
     *
     * @see #getTypeface(AbbVoiceFont)
     */
    public void preloadTypefaces() {
        // Load all availible typefaces
        for (AbbVoiceFont abbVoiceFont : AbbVoiceFont.values()) {
            // Any missing font throws here and stops loading the remaining ones.
            this.getTypeface(abbVoiceFont);
        }
    }
}
