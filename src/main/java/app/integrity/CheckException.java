/*
 * Concrete exception that hands its code, message and optional cause straight to
 * BaseCheckException.
 */
package app.integrity;

public class CheckException extends BaseCheckException {

    public CheckException(int code, String message) {
        super(code, message);
    }

    public CheckException(int code, String message, Throwable th) {
        super(code, message, th);
    }
}
