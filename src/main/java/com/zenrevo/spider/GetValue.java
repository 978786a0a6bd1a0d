package com.zenrevo.spider;

/**
 * Interface with a method for accessing a value.
 * @param <V> The type of the value
 */
public interface GetValue<V> {

    /**
     * Gets the value
     * @return The value
     */
    V getValue();
}
