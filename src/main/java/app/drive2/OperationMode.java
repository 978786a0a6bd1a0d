/*
 * Fixed set of operation modes. Each constant carries a label key string, set once and returned by
 * getLabel.
 */
package app.drive2;

public enum OperationMode {

    FREQUENCY("operation_mode_frequency"),
    SPEED("operation_mode_speed"),
    TORQUE("operation_mode_torque"),
    OTHER("operation_mode_other");

    private final String label;

    OperationMode(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
