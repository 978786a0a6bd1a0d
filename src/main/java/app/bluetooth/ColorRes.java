package app.bluetooth;

/**
 * Non-final static int ids, read at run time. Each field name repeats the id it holds, so a
 * renamed field must keep the same value.
 */
public abstract class ColorRes {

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
}
