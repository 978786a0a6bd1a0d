package app.integrity;

/**
 * Key-value storage operations.
 */
public interface StorageContract {
    String getValue(String key);

    void putString(String key, String value);

    boolean contains(String key);

    void remove(String key);

    void clear();
}
