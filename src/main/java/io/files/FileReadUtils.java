package io.files;

import kotlin.text.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads the content of files as text.
 */
abstract class FileReadUtils extends StreamBase {
  
  /**
   * Reads the whole content of the file into a String using the given <code>charset</code>.
   *
   * @param file File to read content.<br/>
   * @param charset Charset to use.<br/>
   * @return String with content of file.<br/>
   */
  public static final String readText(File file, Charset charset) {
    try {
      InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
      Throwable cause = null;

      String text;
      try {
        text = ReaderUtilsKt.readAll(reader);
      } catch (Throwable e) {
        // The read failure is recorded so that a failure while closing is suppressed onto it
        // instead of replacing it.
        cause = e;
        throw e;
      } finally {
        // The reader is closed on success and on failure, which also closes the underlying file
        // stream.
        Closeables.closeFinally(reader, cause);
      }

      return text;
    } catch (Throwable e) {
      // Checked exceptions, such as the one thrown when the file cannot be opened, escape
      // unwrapped.
      throw sneakyThrow(e);
    }
  }
  
  public static String readTextOrDefault(File file, Charset charset, int i, Object object) {
    // When bit 0 is set, the charset argument is ignored. With bit 0 clear, the given charset is
    // used as is.
    if ((i & 1) != 0) {
      charset = Charsets.UTF_8;
    }
    
    return readText(file, charset);
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
