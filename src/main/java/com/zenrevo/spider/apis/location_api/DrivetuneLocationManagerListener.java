/*
 * Callback for DrivetuneLocationManager that receives either a location or one of its negative
 * ERROR_ codes.
 */
package com.zenrevo.spider.apis.location_api;

import android.location.Location;

public interface DrivetuneLocationManagerListener {
    void onLocationReceived(Location location);
    void onLocationError(int errorCode);
}
