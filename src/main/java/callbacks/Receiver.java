/*
 * Callback that accepts any value and exposes a CoroutineElement through getFactory.
 */
package callbacks;

public interface Receiver {


    void accept(Object value);


    CoroutineElement getFactory();
}
