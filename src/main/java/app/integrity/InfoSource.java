/*
 * Read-only name, value and type of one piece of information.
 */
package app.integrity;

public interface InfoSource {
    String getName();
    String getValue();
    String getType();
}
