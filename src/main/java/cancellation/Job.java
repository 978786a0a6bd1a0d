package cancellation;

import coroutines.CoroutineElement;

public interface Job extends CoroutineElement.ElementKey {
    public static final NonCancellable NONE = NonCancellable.INSTANCE;
/**
 * Shared handle that cancelImpl passes as the key when it looks up an element.
 */
final class NonCancellable implements CoroutineElement.ElementHandle {
        static final NonCancellable INSTANCE = new NonCancellable();

        private NonCancellable() {
        }
    }
}
