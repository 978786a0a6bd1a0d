/*
 * Keeps every written byte in memory and returns all of them as one array from getBytes. The
 * constructor allocates the first chunk. The nested builder passes the buffer size from the
 * commons-io stream builder as that first chunk's size.
 */
package app.io;

import org.apache.commons.io.build.AbstractStreamBuilder;

public final class ExpandingByteArrayStream extends ChunkedOutputStream {
    public void write(final int b) {
        writeByte(b);
    }

    public void write(byte[] array, int off, int len) {
        // Rejects ranges outside the array. The off + len < 0 test catches int overflow when both
        // values are large. A zero-length write changes nothing.
        if (off < 0 || off > array.length || len < 0 || off + len > array.length || off + len < 0) {
            throw new IndexOutOfBoundsException(String.format("offset=%,d, length=%,d", new Object[]{Integer.valueOf(off), Integer.valueOf(len)}));
        } else if (len != 0) {
            writeBytes(array, off, len);
        }
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    /**
     * The first chunk has exactly initialSize bytes. Zero is allowed and only makes the first
     * write allocate a new chunk. A negative size throws.
     */
    public ExpandingByteArrayStream(int initialSize) {
        if (initialSize >= 0) {
            addBuffer(initialSize);
            return;
        }
        StringBuilder message = new StringBuilder("Negative initial size: ").append(initialSize);
        throw new IllegalArgumentException(message.toString());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends AbstractStreamBuilder<ExpandingByteArrayStream, Builder> {
        public ExpandingByteArrayStream get() {
            return new ExpandingByteArrayStream(getBufferSize());
        }
    }
}
