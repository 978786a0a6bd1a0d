package app.integrity;

import java.security.Key;

/**
 * Each operation may fail with CheckException2.
 */
public interface SecurityGuard {
    void initialize() throws CheckException2;
    void close() throws CheckException2;
    Key getKey() throws CheckException2;
    boolean verify() throws CheckException2;
    boolean isSupported() throws CheckException2;
}
