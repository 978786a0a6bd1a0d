/*
 * An output stream that drops every byte written to it, shared as one static instance.
 */
package app.io;

import java.io.OutputStream;

public class NullOutputStream extends OutputStream
{
    public static final NullOutputStream DISCARD;
    public static final NullOutputStream INSTANCE;

    public void write(final byte[] array) {
    }
    
    public void write(final byte[] array, final int off, final int len) {
    }
    
    public void write(final int b) {
    }
    
    static {
        DISCARD = new NullOutputStream();
        // Both constants refer to the same object.
        INSTANCE = NullOutputStream.DISCARD;
    }
}
