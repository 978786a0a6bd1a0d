/*
 * Callback that receives one untyped result value through onResult.
 */
package app.drive.model;

public interface LogListener {

	void onResult(Object value);

}
