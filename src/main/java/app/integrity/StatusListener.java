/*
 * Callback receiving a new integer status.
 */
package app.integrity;

public interface StatusListener {
    void onStatus(int newStatus);
}
