/*
 * Lists the flags a drive parameter can show. Each flag carries a string resource id for its label
 * and a drawable resource id for its icon, which ParamFlags resolves through a Context.
 */
package drive.params;

import androidx.annotation.StringRes;

import app.bluetooth.DrawableRes;
import app.bluetooth.StringIds;

/**
 * Possible flags for drive parameters.
 */
public enum ParamFlag {

    MODIFIED( StringIds.labelModified, DrawableRes.iconModified ),
    /**
     * The three write-protection flags share one icon and differ only in label. SOURCE and TRIGGER
     * likewise share an icon, so the icon alone does not identify a flag.
     */
    WRITE_PROTECTED( StringIds.labelWriteProtected, DrawableRes.iconWriteProtected ),
    WRITE_PROTECTED_IN_UI( StringIds.labelWriteProtectedInUi, DrawableRes.iconWriteProtected ),
    WRITE_PROTECTED_WHEN_START_ACTIVE( StringIds.labelWriteProtectedWhenStartActive, DrawableRes.iconWriteProtected ),
    WRITE_TO_DEFAULT_ONlY( StringIds.labelWriteToDefaultOnly, DrawableRes.iconWriteToDefaultOnly ),
    WRITE_TO_DEFAULT_DISABLED( StringIds.labelWriteToDefaultDisabled, DrawableRes.iconWriteToDefaultDisabled ),
    SOURCE( StringIds.labelSource, DrawableRes.iconSourceOrTrigger ),
    TRIGGER( StringIds.labelTrigger, DrawableRes.iconSourceOrTrigger ),
    SIGNAL( StringIds.labelSignal, DrawableRes.iconSignal );

    private final int labelResId;

    private final int iconResId;

    @androidx.annotation.DrawableRes
    public int getIconResId() {
        return iconResId;
    }

    /**
     * Retrieves the resource id for the label of this ParamFlag.
     * */
    @StringRes
    public int getLabelResId() {
        return labelResId;
    }

    ParamFlag( int labelResId, int iconResId ) {

        this.labelResId = labelResId;

        this.iconResId = iconResId;


    }

}
