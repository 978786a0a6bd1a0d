/*
 * Holds int fields that can be read without an instance: literal numbers under the attr_ names and
 * copies of the R.anim slide entries, all assigned once when the class is first initialised.
 */
package app.bluetooth;

import com.zenrevo.spider.R;

public abstract class AttrRes {

    /**
     * These fields are non-final, so callers read the current value at run time instead of an
     * inlined constant.
     */
    public static int attr_7f01000c = 2130771980;

    public static int attr_7f01001d = 2130771997;

    public static int attr_7f01002f = 2130772015;

    public static int attr_7f010030 = 2130772016;

    public static int attr_7f010031 = 2130772017;

    public static int attr_7f010032 = 2130772018;

    public static int attr_7f010033 = 2130772019;

    public static int attr_7f010034 = 2130772020;

    // Named fields, each initialised from the R entry of the same name.
    public static int slide_back_enter = R.anim.slide_back_enter;
    public static int slide_back_exit = R.anim.slide_back_exit;
    public static int slide_forward_enter = R.anim.slide_forward_enter;
    public static int slide_forward_exit = R.anim.slide_forward_exit;
}
