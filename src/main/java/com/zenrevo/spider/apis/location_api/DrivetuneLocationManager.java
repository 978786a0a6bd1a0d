/*
 * Gets one device location for a caller and reports it through DrivetuneLocationManagerListener.
 * The method first checks the coarse-location permission and provider state, then tries cached
 * fixes, and registers for live updates only when no cached fix exists. The single shared instance
 * holds at most one waiting caller in mListener, and that caller is answered by the first non-null
 * update.
 */
package com.zenrevo.spider.apis.location_api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.Drivetune;

public class DrivetuneLocationManager {

    /**
     * These negative codes go to onLocationError, and each failure path below reports one of them.
     */
    static final int ERROR_PERMISSION_DENIED = -10;
    public static final int ERROR_PROVIDERS_DISABLED = -20;
    static final int ERROR_UNEXPECTED = -50;

    /**
     * Update requests ask for at most one fix per 60 × 1000 = 60000 ms and a move of 10 metres,
     * but the first delivered fix ends the request.
     */
    private static final long MIN_TIME_BW_UPDATES_MS = 60 * 1000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES_METRES = 10;

    private static final String TAG = DrivetuneLocationManager.class.getSimpleName();

    /**
     * Holds the caller waiting for a live update. It is set only when no cached fix exists, and a
     * later request replaces it.
     */
    private DrivetuneLocationManagerListener mListener;

    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Ignored
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Ignored
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Ignored
        }

        @Override
        public void onLocationChanged(Location location) {
            // Updates that arrive after the waiting caller has been served find mListener null and
            // are dropped.
            if (location != null && mListener != null) {
                mListener.onLocationReceived(location);

                @SuppressLint("MissingPermission") LocationManager locationManager =  (LocationManager) Drivetune.getInstance().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
                // Clearing this last, after the callback has run, makes the guard above reject any
                // further updates.
                mListener = null;
            }
        }
    };

    private DrivetuneLocationManager(){

    }

    /**
     * The holder class, and with it the instance, is created on the first call, and the JVM runs
     * that class initialisation only once.
     */
    public static DrivetuneLocationManager getInstance(){
        return SManagerHolder.sManager;
    }

    public void getLastKnownLocation(Context context, DrivetuneLocationManagerListener listener){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationError(ERROR_PERMISSION_DENIED);
        } else {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                // A null LocationManager leaves both flags false, which is reported as
                // ERROR_PROVIDERS_DISABLED.
                boolean gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!gpsEnabled && !networkEnabled) {
                    listener.onLocationError(ERROR_PROVIDERS_DISABLED);
                } else {
                    Location location = null;
                    // The network cache is tried first. For example, with network on and no cached
                    // network fix, and GPS on with a cached fix, the GPS fix is returned.
                    if (networkEnabled) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (gpsEnabled && (location == null)) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    if (location == null) {
                        mListener = listener;
                        // The network provider is preferred. GPS is used only when network is off,
                        // and the earlier check ensures GPS is then enabled.
                        if(networkEnabled) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES_MS, MIN_DISTANCE_CHANGE_FOR_UPDATES_METRES, mLocationListener);
                        } else {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES_MS, MIN_DISTANCE_CHANGE_FOR_UPDATES_METRES, mLocationListener);
                        }
                    } else {
                        listener.onLocationReceived(location);
                    }
                }
            } catch (Exception e) {
                // Any exception from the calls in the try block is logged and reported as
                // ERROR_UNEXPECTED instead of reaching the caller.
                Log.w(TAG, "Error trying to get last known location", e);
                listener.onLocationError(ERROR_UNEXPECTED);
            }
        }
    }

    private static class SManagerHolder {
        private static final DrivetuneLocationManager sManager = new DrivetuneLocationManager();
    }
}
