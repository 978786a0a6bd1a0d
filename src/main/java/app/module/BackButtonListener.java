/*
 * Callback for code that reacts when the back button is pressed.
 */
package app.module;

public interface BackButtonListener {
    void onBackButtonPressed();
}
