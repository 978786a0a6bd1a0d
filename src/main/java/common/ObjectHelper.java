/*
 * Holds a shared Sentinel marker object and an array check that accepts null.
 */
package common;

import java.io.Serializable;

public abstract class ObjectHelper {


    public static final Sentinel SENTINEL = new Sentinel();


    /**
     * False for null; true for both primitive and object arrays.
     */
    public static boolean isArray(Object value) {
        return value != null
                && value.getClass().isArray();
    }


    public static class Sentinel implements Serializable {

        Sentinel() {
        }
    }
}
