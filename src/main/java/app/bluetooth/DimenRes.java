package app.bluetooth;

/**
 * Holds a single non-final dimension id.
 */
public abstract class DimenRes {

    public static int dimen_7f07009a = 2131165338;
}
