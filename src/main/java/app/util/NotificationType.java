package app.util;

public enum NotificationType {

    /** No notification */
    NOTIFICATION_NONE(0),

    /** The scaling has changed */
    NOTIFICATION_SCALING_CHANGED(1),

    /** The language has changed */
    NOTIFICATION_LANGUAGE_CHANGED(2),

    /** The parameters must be reread */
    NOTIFICATION_REREAD_PARAMETERS(3),

    /** Sleep request */
    NOTIFICATION_SLEEP_REQUEST(4),

    /** The parameter access has changed */
    NOTIFICATION_PARAMETER_ACCESS_CHANGE(5);

    private final int value;

    /**
     * Each constant stores its numeric code; NOTIFICATION_NONE is 0.
     */
    NotificationType(int val)
    {
        this.value = val;
    }

    public Integer getValue() {
        return value;
    }

}
