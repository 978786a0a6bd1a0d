/*
 * Status listener whose onStatus ignores every value passed to it.
 */
package app.integrity;

public class NoOpListener implements StatusListener {
    @Override
    public void onStatus(int status) {
    }
}
