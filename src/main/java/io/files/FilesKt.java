package io.files;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Reads a file as text; the default charset is used when bit 0 of the mask is set.
 */
public abstract class FilesKt extends FileIoBase {
  /**
   * Only bit 0 of i is read, and object is passed along unused.
   */
  public static String readTextOrDefault(File file, Charset charset, int i, Object object) {
    return FileReadUtils.readTextOrDefault(file, charset, i, object);
  }
}
