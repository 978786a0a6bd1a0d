package app.integrity;

/**
 * Opens the persisted check flags of the device identity store and names each flag's bit.
 */
public class FlagKeys {
    public final BitFlags flags;

    public enum Flag {
        DEVICE_CHECK(0, 0), CONFIGURABLE_CHECK(0, 1), PRIMARY(0, 2), SECONDARY(0, 3),
        ROOT(0, 4), HOOK(0, 5), ENABLED(0, 6), ROOTED(0, 7), HOOKED(1, 0);

        public final int byteIndex;
        public final int bitIndex;

        Flag(int byteIndex, int bitIndex) {
            this.byteIndex = byteIndex;
            this.bitIndex = bitIndex;
        }
    }

    public FlagKeys(DeviceIdentity store) {
        this.flags = new BitFlags(store);
    }

    public BitFlags flags() {
        return flags;
    }
}
