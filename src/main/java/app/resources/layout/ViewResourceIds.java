/*
 * Holds three mutable public static int ids as plain fields and nothing else.
 */
package app.resources.layout;

public abstract class ViewResourceIds {
    public static int firstViewId = 2131362255;
    public static int secondViewId = 2131362610;
    public static int thirdViewId = 2131362713;
}
