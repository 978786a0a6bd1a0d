/*
 * Gathers int fields for color lookup in an abstract class that cannot be instantiated directly.
 * The color_ fields carry literal numbers written in the source, while the named fields copy
 * R.color entries. All initialisers run top to bottom when the class is first initialised, which
 * also initialises R.color. None of the fields is final, so they are not compile-time constants.
 * Callers read them at run time, and an assignment anywhere changes the value for every later
 * reader.
 */
package app.bluetooth;

import com.zenrevo.spider.R;

public abstract class ColorRes {

    /**
     * The literal fields do not follow R: if the R.color entries change, these keep the numbers
     * written here, and nothing checks that they still match.
     */
    public static int color_7f060003 = 2131099651;

    public static int color_7f060004 = 2131099652;

    public static int color_7f060006 = 2131099654;

    public static int color_7f060007 = 2131099655;

    public static int color_7f060008 = 2131099656;

    public static int color_7f06000a = 2131099658;

    public static int color_7f060033 = 2131099699;

    public static int color_7f060080 = 2131099776;

    public static int color_7f060081 = 2131099777;

    public static int color_7f060314 = 2131100436;

    public static int color_7f060317 = 2131100439;

    public static int color_7f060321 = 2131100449;

    public static int color_7f060322 = 2131100450;

    public static int color_7f060323 = 2131100451;

    public static int color_7f060333 = 2131100467;

    public static int color_7f060334 = 2131100468;

    // Named fields, each initialised from the R entry of the same name.
    public static int ACTION_TEXT = R.color.ACTION_TEXT;
    /**
     * MESSAGE_TEXT, like ACTION_TEXT above it, is an ordinary non-final field despite its
     * constant-style capital name.
     */
    public static int MESSAGE_TEXT = R.color.MESSAGE_TEXT;
    /**
     * Each named field compiles only while R.color has a field of exactly that name, so renaming
     * or deleting a color resource breaks this class until the matching line is changed.
     */
    public static int accountLoggedIn = R.color.accountLoggedIn;
    public static int accountLoggedOut = R.color.accountLoggedOut;
    public static int action_disabled = R.color.action_disabled;
    public static int action_enabled = R.color.action_enabled;
    public static int button_disabled = R.color.button_disabled;
    public static int button_enabled = R.color.button_enabled;
    public static int checkTint = R.color.checkTint;
    public static int defaultText = R.color.defaultText;
    public static int disabled = R.color.disabled;
    /**
     * disabledText, disabled_text, textDisabled and text_disabled each copy a different R.color
     * field. Using one spelling in place of another still compiles but yields a different value.
     */
    public static int disabledText = R.color.disabledText;
    public static int disabled_background = R.color.disabled_background;
    public static int disabled_text = R.color.disabled_text;
    public static int dividerBackground = R.color.dividerBackground;
    public static int editableText = R.color.editableText;
    public static int gauge_background = R.color.gauge_background;
    public static int gauge_label = R.color.gauge_label;
    public static int gauge_progress = R.color.gauge_progress;
    public static int groupHighlightText = R.color.groupHighlightText;
    public static int highlightText = R.color.highlightText;
    public static int info_dark_background = R.color.info_dark_background;
    /**
     * normal and normal_background copy separate R.color fields, so the short name is not an alias
     * for the background entry.
     */
    public static int normal = R.color.normal;
    public static int normal_background = R.color.normal_background;
    public static int not_compatible_background = R.color.not_compatible_background;
    public static int not_compatible_text = R.color.not_compatible_text;
    public static int notificationFailure = R.color.notificationFailure;
    public static int notificationSuccess = R.color.notificationSuccess;
    public static int notification_background = R.color.notification_background;
    public static int partial_background = R.color.partial_background;
    public static int partial_icon_tint = R.color.partial_icon_tint;
    public static int partial_text = R.color.partial_text;
    public static int rangeInvalid = R.color.rangeInvalid;
    public static int rangeValid = R.color.rangeValid;
    public static int readOnly = R.color.readOnly;
    public static int snackbar_background = R.color.snackbar_background;
    public static int switch_disabled = R.color.switch_disabled;
    public static int switch_selected_text = R.color.switch_selected_text;
    public static int textDisabled = R.color.textDisabled;
    /**
     * textEnabled and text_enabled are two more look-alike spellings that read different R.color
     * fields.
     */
    public static int textEnabled = R.color.textEnabled;
    public static int text_active = R.color.text_active;
    public static int text_default = R.color.text_default;
    public static int text_disabled = R.color.text_disabled;
    public static int text_enabled = R.color.text_enabled;
    public static int text_inactive = R.color.text_inactive;
    public static int tip_background = R.color.tip_background;
}
