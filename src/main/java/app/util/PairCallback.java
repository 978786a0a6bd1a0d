package app.util;

/**
 * Receives a result made of two values.
 */
public interface PairCallback<A, B> {
    void onResult(A first, B second);
}
