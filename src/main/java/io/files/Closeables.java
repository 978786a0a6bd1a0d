package io.files;

import java.io.Closeable;

import kotlin.ExceptionsKt;

/*
 * Closes the given closeable. If another exception is already pending, a failure
 * while closing is added to it as suppressed instead of being thrown.
 */
public abstract class Closeables {
    /**
     * A null closeable is ignored. With no pending cause, a close failure is thrown as is. With a
     * pending cause, the failure is attached to it, so the original exception stays the one that
     * propagates.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable e) {
            // Rethrows unchanged, including checked exceptions, even though no throws clause is
            // declared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
