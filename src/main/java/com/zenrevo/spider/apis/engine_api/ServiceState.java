/*
 * Phases of the drive service; only NONE blocks outgoing adapter messages.
 */
package com.zenrevo.spider.apis.engine_api;

public enum ServiceState {
    SERVICE_STATE_NONE,
    SERVICE_STATE_INITIALIZE_DRIVE,
    SERVICE_STATE_INITIALIZE_PARAMETERS,
    SERVICE_STATE_CONNECTED,
}
