/*
 * Three compatibility levels, each with a code from 0 for compatible to 2 for not compatible.
 */
package app.backup;

public enum CompatibilityLevel {
    NOT_COMPATIBLE(2),
    PARTIAL_COMPATIBILITY(1),
    COMPATIBLE(0);

    private final int code;

    CompatibilityLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
