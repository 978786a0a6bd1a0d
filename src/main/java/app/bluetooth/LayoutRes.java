/*
 * Holds a single literal int field, layout_7f0b000a, read statically without an instance.
 */
package app.bluetooth;

public abstract class LayoutRes {

    public static int layout_7f0b000a = 2131427338;
}
