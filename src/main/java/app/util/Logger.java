/*
 * Static logging entry points that take a tag and a message, plus a throwable in two of them; the
 * class is abstract, so callers reach it only through these static methods.
 */
package app.util;

/**
 * Logging entry points; every call does nothing and returns 0.
 */
public abstract class Logger {

    /**
     * Each caller in these files ignores the returned int, so the constant 0 carries no meaning
     * for them.
     */
    public static int logDebug(String tag, String message) {
        return 0;
    }

    public static int logErrorWithThrowable(String tag, String message, Throwable throwable) {
        return 0;
    }

    public static int logInfo(String tag, String message) {
        return 0;
    }

    public static int logVerbose(String tag, String message) {
        return 0;
    }

    public static int logWarning (String tag, String message) {
        return 0;
    }

    public static int logWarningWithThrowable(String tag, String message, Throwable throwable) {
        return 0;
    }
}
