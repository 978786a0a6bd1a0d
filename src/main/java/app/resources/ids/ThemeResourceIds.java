/*
 * Holds a single mutable public static int, themeId, with no other members.
 */
package app.resources.ids;

public abstract class ThemeResourceIds {
    public static int themeId = 2131230856;
}
