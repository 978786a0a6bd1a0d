/*
 * Passes each write to a stream obtained from a factory and counts the bytes. Once, just before
 * the first write that would push the count past the threshold, it calls an overflow callback. The
 * factory is asked for the stream again on every write, flush and close. By default it returns the
 * shared discard stream, and a null callback becomes a no-op.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;

public class ThresholdOutputStream extends OutputStream {

  private final int threshold;
  private final IOFunction streamFactory;
  private final IOConsumer onOverflow;
  private long written;
  private boolean overflowed;
  private static final IOFunction DEFAULT_FACTORY =
    stream -> discardStream((ThresholdOutputStream)stream);



  @Override
  public void write(final int b) throws IOException {
    // The check runs before the write, so the callback sees the count as it was before the
    // crossing bytes.
    checkThreshold(1);
    getStream().write(b);
    ++written;
  }

  @Override
  public void write(final byte[] array) throws IOException {
    final int len = array.length;
    checkThreshold(len);
    getStream().write(array);
    written += len;
  }

  @Override
  public void write(final byte[] array, final int off, final int len) throws IOException {
    // Example: with threshold 10 and 8 bytes written, a 3-byte write gives 11 > 10, so the
    // callback fires and then the bytes are written. Later writes never fire it again.
    checkThreshold(len);
    getStream().write(array, off, len);
    written += len;
  }

  private static OutputStream discardStream(final ThresholdOutputStream thresholdOutputStream) {
    return NullOutputStream.DISCARD;
  }

  public ThresholdOutputStream(final int threshold, final IOConsumer onOverflow, final IOFunction streamFactory) {
    this.threshold = threshold;
    this.onOverflow = ((onOverflow == null) ? IOConsumer.noop() : onOverflow);
    this.streamFactory = ((streamFactory == null) ? ThresholdOutputStream.DEFAULT_FACTORY : streamFactory);
  }

  protected OutputStream createStream() throws IOException {
    return (OutputStream) this.streamFactory.apply(this);
  }

  protected OutputStream getStream() throws IOException {
    return this.createStream();
  }

  protected void onThreshold() throws IOException {
    this.onOverflow.accept(this);
  }

  @Override
  public void close() throws IOException {
    try {
      // A flush failure is swallowed so the stream still gets closed.
      this.flush();
    }
    catch (final IOException ex) {}
    this.getStream().close();
  }

  @Override
  public void flush() throws IOException {
    this.getStream().flush();
  }

  protected void checkThreshold(final int len) throws IOException {
    if (!this.overflowed && this.written + len > this.threshold) {
      this.overflowed = true;
      this.onThreshold();
    }
  }
}
