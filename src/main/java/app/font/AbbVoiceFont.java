package app.font;

import com.zenrevo.spider.R;

/**
 * <p>Enumeration which stores the font resources.</p>
 */
public enum AbbVoiceFont {

    /**
     * Each constant carries the resource id handed to ResourcesCompat.getFont; FontManager caches
     * by constant.
     */
    ABB_VOICE_BOLD(R.font.abb_voice_bold), ABB_VOICE_LIGHT(R.font.abb_voice_light),
    ABB_VOICE_MEDIUM(R.font.abb_voice_medium), ABB_VOICE_REGULAR(R.font.abb_voice_regular);

    private final int resId;

    AbbVoiceFont(int pResId) {
        resId = pResId;
    }

    /**
     * @return the resource id of this font
     */
    public int getResId() {
        return resId;
    }

}
