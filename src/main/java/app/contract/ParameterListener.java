/*
 * Marker interface that joins BaseListener and common.Callback and declares no members of its own.
 */
package app.contract;

public interface ParameterListener extends BaseListener, common.Callback {
}
