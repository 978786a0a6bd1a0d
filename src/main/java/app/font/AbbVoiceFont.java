package app.font;

import app.bluetooth.BoolRes;

/**
 * <p>Enumeration which stores the font resources.</p>
 */
public enum AbbVoiceFont {

    /**
     * Each constant carries the resource id handed to ResourcesCompat.getFont; FontManager caches
     * by constant.
     */
    ABB_VOICE_BOLD(BoolRes.bool1), ABB_VOICE_LIGHT(BoolRes.bool2),
    ABB_VOICE_MEDIUM(BoolRes.bool3), ABB_VOICE_REGULAR(BoolRes.bool4);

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
