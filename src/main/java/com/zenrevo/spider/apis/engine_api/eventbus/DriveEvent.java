/*
 * Serializable drive-connection event built by static factories. Each factory sets one event-type
 * constant and at most one payload: the device for a connection, or the error for an error
 * disconnect. Other fields stay null.
 */
package com.zenrevo.spider.apis.engine_api.eventbus;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.ConnectionError;

import java.io.Serializable;

public class DriveEvent implements Serializable {

	public static final String ON_CONNECTED = "on_connected";
	public static final String ON_INITIALIZED = "on_initialized";
	public static final String ON_DISCONNECTED = "on_disconnected";
	public static final String ON_ERROR_DISCONNECTED = "error_on_disconnected";

	private String eventType;
	private ConnectionError errorType;
	/**
	 * Set only by newOnConnectedEvent; unlike BluetoothEvent, getDevice returns it unfiltered,
	 * even when its name is null or empty.
	 */
	private BluetoothDevice device;

	public BluetoothDevice getDevice() {
		return device;
	}

	public ConnectionError getErrorType() {
		return errorType;
	}

	public String getEventType() {
		return eventType;
	}

	public static DriveEvent newOnConnectedEvent(final BluetoothDevice btDevice) {
		DriveEvent driveEvent = new DriveEvent();
		driveEvent.eventType = ON_CONNECTED;
		driveEvent.device = btDevice;
		return driveEvent;
	}

	public static DriveEvent newOnDriveDisconnected() {
		DriveEvent driveEvent = new DriveEvent();
		driveEvent.eventType = ON_DISCONNECTED;
		return driveEvent;
	}

	/**
	 * The error is stored exactly as given, including null.
	 */
	public static DriveEvent newOnDriveErrorDisconnected(final ConnectionError error) {
		DriveEvent driveEvent = new DriveEvent();
		driveEvent.eventType = ON_ERROR_DISCONNECTED;
		driveEvent.errorType = error;
		return driveEvent;
	}

	public static DriveEvent newOnDriveInitialized() {
		DriveEvent driveEvent = new DriveEvent();
		driveEvent.eventType = ON_INITIALIZED;
		return driveEvent;
	}
}
