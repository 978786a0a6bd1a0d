/*
 * A coroutine context element type with NONE, the only instance of its private-constructor key
 * class.
 */
package cancellation;

import kotlin.coroutines.CoroutineContext;

public interface Job extends CoroutineContext.Element {
    public static final NonCancellable NONE = NonCancellable.INSTANCE;
final class NonCancellable implements CoroutineContext.Key {
        static final NonCancellable INSTANCE = new NonCancellable();

        private NonCancellable() {
        }
    }
}
