/*
 * Keeps a byte array of flag bits, loaded once from a DeviceIdentity store, and writes the whole
 * array back after each change made through setBitTo or setFlag.
 */
package app.integrity;

public class BitFlags {
    public final byte[] bits;
    public final DeviceIdentity store;

    public BitFlags(DeviceIdentity store) {
        this.store = store;
        this.bits = store.loadKey();
    }

    public final void setBit(int index, int value) {
        // value is a bit position inside the byte at index, e.g. index 2 and value 3 ORs 0x08 into
        // bits[2]; positions above 7 fall outside the byte and change nothing, and this method
        // does not save on its own.
        bits[index] = (byte) (bits[index] | (1 << value));
    }

    public final void clearBit(int index, int value) {
        int clearMask = ~(1 << value);
        bits[index] = (byte) (bits[index] & clearMask);
    }

    public final void setBitTo(int index, int value, boolean isSet) {
        if (isSet) {
            setBit(index, value);
        } else {
            clearBit(index, value);
        }
        // Every change through this method persists the full array, so setBit and clearBit called
        // directly leave the store stale until save runs.
        save();
    }

    public void setFlag(FlagKeys.Flag flag, boolean isSet) {
        setBitTo(flag.byteIndex, flag.bitIndex, isSet);
    }

    public final void save() {
        store.saveKey(bits);
    }
}
