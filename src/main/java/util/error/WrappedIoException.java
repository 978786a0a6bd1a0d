/*
 * Carries an IOException as the cause of an unchecked exception.
 */
package util.error;

import java.io.IOException;
import java.io.UncheckedIOException;

public class WrappedIoException extends UncheckedIOException {
    public WrappedIoException(IOException cause) {
        super(cause);
    }
}
