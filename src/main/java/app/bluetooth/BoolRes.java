/*
 * Holds four bool_ int fields with literal values, read statically because the abstract class has
 * no instances.
 */
package app.bluetooth;

public abstract class BoolRes {

    public static int bool_7f090000 = 2131296256;

    public static int bool_7f090001 = 2131296257;

    public static int bool_7f090002 = 2131296258;

    public static int bool_7f090003 = 2131296259;
}
