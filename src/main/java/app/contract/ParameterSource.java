/*
 * Marker interface that extends BaseSource and declares no members of its own.
 */
package app.contract;

public interface ParameterSource extends BaseSource {
}
