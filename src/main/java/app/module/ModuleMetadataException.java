/*
 * Checked error thrown when a module descriptor lacks required content.
 */
package app.module;

public class ModuleMetadataException extends Exception {

    public ModuleMetadataException(String message) {
        super(message);
    }
}
