package app.util;

/**
 * Receives one result value.
 */
public interface ValueCallback<T> {
    void onValue(T value);
}
