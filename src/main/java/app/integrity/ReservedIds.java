/*
 * Eight Integer constants, all null. Unboxing any of them to int throws NullPointerException, so
 * they must be read as objects.
 */
package app.integrity;

public abstract class ReservedIds {
    public static final Integer reservedId1 = null;
    public static final Integer reservedId2 = null;
    public static final Integer reservedId3 = null;
    public static final Integer reservedId4 = null;
    public static final Integer reservedId5 = null;
    public static final Integer reservedId6 = null;
    public static final Integer reservedId7 = null;
    public static final Integer reservedId8 = null;
}
