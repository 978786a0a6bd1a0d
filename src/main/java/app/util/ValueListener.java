package app.util;

/**
 * Listener to be informed about certain value changes.
 */
public interface ValueListener<T> {

    /**
     * Callback with the new value when it changes.
     *
     * @param newValue New value.
     */
    void onValueChanged(T newValue);
}
