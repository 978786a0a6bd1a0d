/*
 * Pairs a low and a high DriveValue; neither side is checked against the other.
 */
package app.drive2;

public class DriveLimits {
    private DriveValue low;
    private DriveValue high;

    public void setLow(DriveValue low) {
        this.low = low;
    }

    public void setHigh(DriveValue high) {
        this.high = high;
    }
}
