/*
 * create maps a handle to a key, and every key is itself an element.
 */
package callbacks;

public interface CoroutineElement {
  ElementKey create(ElementHandle handle);

  public interface ElementHandle {
  }

  public interface ElementKey extends CoroutineElement {
  }
}
