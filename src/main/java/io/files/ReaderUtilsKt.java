package io.files;

import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Copying and reading helpers for readers.
 */
public abstract class ReaderUtilsKt {
  
  /**
   * Copies everything from the reader to the given <code>out</code> writer,
   * and returns the number of characters copied.<br/>
   * This method does not close or flush any streams, therefore the caller
   * is responsible for calling <code>flush</code> or <code>close</code> on
   * both of it if required.
   *
   * @param reader the reader to copy from
   * @param out the writer to copy to
   * @param bufferSize the size of the copy buffer
   * @return the number of characters copied
   */
  public static final long copyTo(Reader reader, Writer out, int bufferSize) {
    try {
      char[] buffer = new char[bufferSize];
      long charsCopied = 0L;
      int chars = reader.read(buffer);

      // The loop ends only when read returns -1. Every non-negative count is written and added to
      // the total.
      while (chars >= 0) {
        out.write(buffer, 0, chars);
        // The total is a long, so counts beyond Integer.MAX_VALUE characters do not overflow.
        charsCopied += (long)chars;
        chars = reader.read(buffer);
      }

      return charsCopied;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }
  
  /**
   * {@link #copyTo(Reader, Writer, int)} with a buffer size of 8192 when bit 1 of <code>flags</code> is set.
   */
  public static long copyToOrDefault(Reader reader, Writer writer, int bufferSize, int flags, Object object) {
    // When bit 1 is set, any given size is replaced by 8192. When it is clear, the caller's size
    // is used unchanged.
    if ((flags & 2) != 0) {
      bufferSize = 8192;
    }
    
    return copyTo(reader, writer, bufferSize);
  }
  
  /**
   * Reads the reader completely into a string before returning it.
   *
   * @param reader the reader to read
   * @return the text read
   */
  public static final String readAll(Reader reader) {
    StringWriter buffer = new StringWriter();
    // The size of 0 is never used, because flag 2 replaces it with 8192. The reader is neither
    // closed nor reset here.
    copyToOrDefault(reader, buffer, 0, 2, null);
    return buffer.toString();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
