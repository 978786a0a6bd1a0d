package control;

/**
 * The control state the local control panel's status icon shows; kept in the icon's tag.
 */
public enum ControlMode {
    START,
    STOP,
    AUTO
}
