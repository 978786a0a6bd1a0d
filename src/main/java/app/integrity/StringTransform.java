/*
 * Single-method contract that maps one String to another String.
 */
package app.integrity;

public interface StringTransform {

    String transform(String str);
}
