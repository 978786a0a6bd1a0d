/*
 * Stores written bytes in memory as a list of byte-array chunks instead of one array that is
 * copied every time it grows. A subclass creates the first chunk with addBuffer. writeByte and
 * writeBytes then fill the current chunk and call addBuffer for a larger one when it is full.
 * toByteArray joins the chunks back into a single array of count bytes.
 */
package app.io;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public abstract class ChunkedOutputStream extends OutputStream {

    /**
     * Chunks in write order. Every chunk before the current one is full, so the written bytes lie
     * back to back across them.
     */
    private final List buffers = new ArrayList();
    private int chunkIndex;
    private byte[] currentBuffer;
    /**
     * Total length of all chunks before currentBuffer, so count minus chunkOffset is the write
     * position inside currentBuffer.
     */
    private int chunkOffset;
    private boolean reusable = true;
    /**
     * Total bytes written so far, across all chunks.
     */
    protected int count;

    /**
     * Returns the shared empty array when nothing was written. Otherwise it copies from each chunk
     * only as many bytes as are still owed. Example: chunks of 4 and 10 bytes with count 6 copy 4
     * bytes, then 2, then stop.
     */
    protected byte[] toByteArray() {
        int count = this.count;
        if (count == 0) {
            return IOUtils.EMPTY_BYTE_ARRAY;
        }
        byte[] bytes = IOUtils.byteArray(count);
        int pos = 0;
        for (final byte[] array : (List<byte[]>) this.buffers) {
            final int min = Math.min(array.length, count);
            System.arraycopy(array, 0, bytes, pos, min);
            pos += min;
            count -= min;
            if (count == 0) {
                break;
            }
        }
        return bytes;
    }

    protected void writeByte(final int b) {
        // currentBuffer must already exist, which the subclass constructor arranges through
        // addBuffer. When the chunk is full (the index equals its length, as with a zero-size
        // first chunk), a new chunk sized for at least count + 1 is added.
        int index = this.count - this.chunkOffset;
        if (index == this.currentBuffer.length) {
            this.addBuffer(this.count + 1);
            index = 0;
        }
        this.currentBuffer[index] = (byte)b;
        ++this.count;
    }

    protected void writeBytes(final byte[] array, final int off, final int len) {
        final int count = this.count;
        final int newCount = count + len;
        int index = count - this.chunkOffset;
        int remaining = len;
        while (remaining > 0) {
            // Copies as much as fits in the current chunk. The source position off + len -
            // remaining moves forward by what has already been copied.
            final int min = Math.min(remaining, this.currentBuffer.length - index);
            System.arraycopy(array, off + len - remaining, this.currentBuffer, index, min);
            remaining -= min;
            if (remaining > 0) {
                // Passing newCount lets addBuffer size the next chunk to hold the whole rest.
                // Example: with a 4-byte chunk at offset 0, a 10-byte write copies 4 bytes, gets a
                // chunk of max(8, 10 - 0) = 10 bytes, then copies the remaining 6.
                this.addBuffer(newCount);
                index = 0;
            }
        }
        this.count = newCount;
    }

    public void close() {
    }

    // Moves to the next existing buffer, or allocates a new one at least twice the size of the current one.
    protected void addBuffer(final int minimumSize) {
        if (this.chunkIndex < this.buffers.size() - 1) {
            this.chunkOffset += this.currentBuffer.length;
            this.currentBuffer = (byte[])this.buffers.get(++this.chunkIndex);
        }
        else {
            final byte[] current = this.currentBuffer;
            int size = minimumSize;
            if (current == null) {
                this.chunkOffset = 0;
            }
            else {
                // The old chunkOffset is used here, before it moves past the filled chunk on the
                // next line.
                size = Math.max(current.length << 1, minimumSize - this.chunkOffset);
                this.chunkOffset += current.length;
            }
            ++this.chunkIndex;
            this.buffers.add(this.currentBuffer = IOUtils.byteArray(size));
        }
    }

    public String toString() {
        // Decodes with the platform default charset, so the text depends on the JVM setting.
        return new String(this.getBytes(), Charset.defaultCharset());
    }

    public abstract byte[] getBytes();
}
