package app.io;

import java.io.IOException;
import java.io.OutputStream;

import functions.StreamFactory;
import functions.ThresholdHandler;

/**
 * Calls the overflow handler once when a write would pass the threshold. The target stream is
 * fetched from the factory on every call.
 */
public class ThresholdOutputStream extends OutputStream {

  private final int threshold;
  private final StreamFactory streamFactory;
  private final ThresholdHandler onOverflow;
  private long written;
  private boolean overflowed;
  /**
   * Without a factory, every byte goes to the discard stream.
   */
  private static final StreamFactory DEFAULT_FACTORY =
    stream -> discardStream((ThresholdOutputStream)stream);



  @Override
  public void write(final int b) throws IOException {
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
    checkThreshold(len);
    getStream().write(array, off, len);
    written += len;
  }

  private static OutputStream discardStream(final ThresholdOutputStream thresholdOutputStream) {
    return NullOutputStream.DISCARD;
  }

  public ThresholdOutputStream(final int threshold, final ThresholdHandler onOverflow, final StreamFactory streamFactory) {
    this.threshold = threshold;
    this.onOverflow = ((onOverflow == null) ? ThresholdHandler.noop() : onOverflow);
    this.streamFactory = ((streamFactory == null) ? ThresholdOutputStream.DEFAULT_FACTORY : streamFactory);
  }

  protected OutputStream createStream() {
    return (OutputStream) this.streamFactory.apply(this);
  }

  protected OutputStream getStream() {
    return this.createStream();
  }

  protected void onThreshold() {
    this.onOverflow.accept(this);
  }

  @Override
  public void close() throws IOException {
    try {
      // A flush error is swallowed so the stream is still closed.
      this.flush();
    }
    catch (final IOException ex) {}
    this.getStream().close();
  }

  @Override
  public void flush() throws IOException {
    this.getStream().flush();
  }

  protected void checkThreshold(final int len) {
    // Fires before the bytes are written, and only the first time. With threshold 10, written 8
    // and len 3, the sum is 11 > 10; reaching exactly 10 does not fire.
    if (!this.overflowed && this.written + len > this.threshold) {
      this.overflowed = true;
      this.onThreshold();
    }
  }
}
