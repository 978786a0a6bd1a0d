/*
 * Abstract checked exception that carries a numeric code next to its message and optional cause,
 * readable through the field or getCode.
 */
package app.integrity;

public abstract class BaseCheckException extends Exception {

    public final int code;

    public BaseCheckException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BaseCheckException(int code, String message, Throwable th) {
        super(message, th);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
