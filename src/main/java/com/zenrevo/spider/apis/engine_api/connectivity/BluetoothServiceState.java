package com.zenrevo.spider.apis.engine_api.connectivity;

/**
 * Link state of the BluetoothService.
 */
public enum BluetoothServiceState {
    STATE_DISCONNECTED,
    STATE_CONNECTING,
    STATE_CONNECTED
}
