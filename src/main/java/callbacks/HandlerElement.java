/*
 * Element key that exposes one shared no-op handle as DEFAULT; the private constructor keeps
 * INSTANCE the only NoOpHandler.
 */
package callbacks;

public interface HandlerElement extends CoroutineElement.ElementKey {

    NoOpHandler DEFAULT = NoOpHandler.INSTANCE;

    final class NoOpHandler implements CoroutineElement.ElementHandle {

        static final NoOpHandler INSTANCE = new NoOpHandler();

        private NoOpHandler() {
        }
    }
}
