/*
 * Models one row of the device list: an instructions card, the list header, the demo drive or a
 * discovered Bluetooth device. Items are built only through the static factories, because the
 * constructor is private. Each item records a timestamp that the adapter refreshes on every
 * sighting and uses to expire stale devices. Equality and hash depend on the Bluetooth device
 * alone.
 */
package com.zenrevo.spider.connection;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

public class DeviceListAdapterItem {

    private BluetoothDevice mBluetoothDevice;
    private boolean isDemo;
    /**
     * Milliseconds since the epoch, set at creation and again by updateTimestamp.
     */
    private long timestamp;

    private int type;

    /**
     * Item kinds; the adapter maps these to its own view type numbers.
     */
    static final int TYPE_INSTRUCTIONS = 0;
    static final int TYPE_HEADER = 1;
    static final int TYPE_DEVICE = 2;

    private DeviceListAdapterItem(){
        this.isDemo = false;
        this.timestamp = System.currentTimeMillis();
    }

    static DeviceListAdapterItem newInstructionsHeaderItem() {
        final DeviceListAdapterItem deviceListAdapterItem = new DeviceListAdapterItem();
        deviceListAdapterItem.type = TYPE_INSTRUCTIONS;
        return deviceListAdapterItem;
    }

    static DeviceListAdapterItem newListHeaderInstance(){
        final DeviceListAdapterItem deviceListAdapterItem = new DeviceListAdapterItem();
        deviceListAdapterItem.type = TYPE_HEADER;
        return deviceListAdapterItem;
    }

    static DeviceListAdapterItem newDemoDriveInstance(){
        final DeviceListAdapterItem deviceListAdapterItem = new DeviceListAdapterItem();
        deviceListAdapterItem.type = TYPE_DEVICE;
        deviceListAdapterItem.isDemo = true;
        return deviceListAdapterItem;
    }

    public static DeviceListAdapterItem newDeviceInstance(BluetoothDevice mBluetoothDevice){
        final DeviceListAdapterItem deviceListAdapterItem = new DeviceListAdapterItem();
        deviceListAdapterItem.mBluetoothDevice = mBluetoothDevice;
        deviceListAdapterItem.type = TYPE_DEVICE;
        return deviceListAdapterItem;
    }

    public BluetoothDevice getBluetoothDevice() {
        return this.mBluetoothDevice;
    }

    /**
     * Returns an empty string, not null, for items without a device.
     */
    public String getName() {
        return this.mBluetoothDevice != null? this.mBluetoothDevice.getName() : "";
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    public int getType() {
        return type;
    }

    public boolean isDemo() {
        return this.isDemo;
    }

    /**
     * Only the device is compared, so instructions, header and demo items, which all have a null
     * device, equal one another. Two items for the same device are equal whatever their type or
     * timestamp.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceListAdapterItem that = (DeviceListAdapterItem) o;
        return Objects.equals(mBluetoothDevice, that.mBluetoothDevice);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mBluetoothDevice);
    }
}
