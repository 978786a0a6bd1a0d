/*
 * Carries one Bluetooth-related event as a serializable value. Each static factory builds an
 * instance through the private constructor and sets the event-type string to one of the class
 * constants. It then fills in only the payload that event uses, which is either a device or a
 * connection error. Fields left unset stay null, so a consumer should read getEventType first and
 * then the getter that matches it.
 */
package com.zenrevo.spider.apis.engine_api.eventbus;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.ConnectionError;

import java.io.Serializable;

public class BluetoothEvent implements Serializable {

	public static final String ON_DEVICE_FOUND = "on_device_found";
	public static final String ON_DEVICE_CONNECTED = "on_device_connected";
	public static final String ON_DEVICE_DISCONNECTED = "on_device_disconnected";
	public static final String ON_CONNECTION_FAILURE = "on_connection_failure";
	public static final String CHECK_BT_PERMISSION = "check_bt_permission";
	public static final String ON_BT_ENABLED = "on_bt_enabled";

	public static final String SPIDER_BLE_SERVICE_UUID = "00000010-A144-11E4-8136-0002A5D5C51B";

	private BluetoothDevice btDevice = null;
	private String eventType;
	private ConnectionError errorType;

	private BluetoothEvent() {
		// Private constructor
	}

	/**
	 * Returns null for a device whose name is null or empty, so found or connected events for
	 * unnamed devices give callers no device.
	 */
	public BluetoothDevice getBluetoothDevice() {
		return BluetoothEvent.isValidBluetoothDevice(btDevice) ? btDevice : null;
	}

	public ConnectionError getErrorType() {
		return errorType;
	}

	public String getEventType() {
		return eventType;
	}

	/**
	 * The tests are ordered so getName() is never called on a null device; a non-null device whose
	 * name is null or "" yields false.
	 */
	public static boolean isValidBluetoothDevice(final BluetoothDevice btDevice) {
		return(btDevice != null) && (btDevice.getName() != null) && (!btDevice.getName().isEmpty());
	}

	public static BluetoothEvent newCheckBTPermissionEvent() {
		BluetoothEvent btEvent = new BluetoothEvent();
		btEvent.eventType = CHECK_BT_PERMISSION;
		return btEvent;
	}

	public static BluetoothEvent newConnectionFailureEvent(final ConnectionError errorType) {
		BluetoothEvent btEvent = new BluetoothEvent();
		btEvent.eventType = ON_CONNECTION_FAILURE;
		btEvent.errorType = errorType;
		return btEvent;
	}

	public static BluetoothEvent newDeviceConnectedEvent(final BluetoothDevice btDevice) {
		BluetoothEvent btEvent = new BluetoothEvent();
		btEvent.btDevice = btDevice;
		btEvent.eventType = ON_DEVICE_CONNECTED;
		return btEvent;
	}

	public static BluetoothEvent newDeviceDisconnectedEvent() {
		BluetoothEvent btEvent = new BluetoothEvent();
		btEvent.eventType = ON_DEVICE_DISCONNECTED;
		return btEvent;
	}

	public static BluetoothEvent newDeviceFoundEvent(final BluetoothDevice btDevice) {
		BluetoothEvent btEvent = new BluetoothEvent();
		btEvent.btDevice = btDevice;
		btEvent.eventType = ON_DEVICE_FOUND;
		return btEvent;
	}
}
