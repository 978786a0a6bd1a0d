/*
 * Holds the two int keys that ViewUtilsKt uses to tag views.
 */
package app.view.tags;

public abstract class ViewIds {
   public static int tagKey = 2131362333;
   public static int flagKey = 2131362503;
}
