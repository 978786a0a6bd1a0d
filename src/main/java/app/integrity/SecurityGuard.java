package app.integrity;

import java.security.Key;

/**
 * Each operation may fail with CheckException.
 */
public interface SecurityGuard {
    void initialize() throws CheckException;
    void close() throws CheckException;
    Key getKey() throws CheckException;
    boolean verify() throws CheckException;
    boolean isSupported() throws CheckException;
}
