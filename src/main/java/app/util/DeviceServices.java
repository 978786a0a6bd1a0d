/*
 * Lazily created singleton with two Android system helpers. One registers a notification channel
 * after validating its arguments; the other reports whether the GPS or network location provider
 * is on. Neither keeps state between calls, and each takes its Context from the caller.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;

import java.util.Objects;

public class DeviceServices {

    private static DeviceServices instance;

    private DeviceServices() {
    }

    public static synchronized DeviceServices getInstance() {
        if (instance == null) {
            instance = new DeviceServices();
        }

        return instance;

    }

    /**
     * Arguments are checked in the order context, importance, name, id, description, and any
     * failure throws before the channel exists. Importance must equal one of the seven
     * NotificationManager importance constants, otherwise IllegalArgumentException is thrown.
     * Returns true whenever it completes, so failure shows only as an exception.
     */
    public boolean createNotificationChannel(Context context, int importance, String channelName, String channelId, String channelDescription) {
        Objects.requireNonNull(context, "Context must not be null!");

        if (!(importance == NotificationManager.IMPORTANCE_UNSPECIFIED ||
                importance == NotificationManager.IMPORTANCE_NONE ||
                importance == NotificationManager.IMPORTANCE_MIN ||
                importance == NotificationManager.IMPORTANCE_LOW ||
                importance == NotificationManager.IMPORTANCE_DEFAULT ||
                importance == NotificationManager.IMPORTANCE_HIGH ||
                importance == NotificationManager.IMPORTANCE_MAX)) {
            throw new IllegalArgumentException("Importance value not recognised.");
        }

        Objects.requireNonNull(channelName, "channelName must not be null!");
        Objects.requireNonNull(channelId, "channelId must not be null!");
        Objects.requireNonNull(channelDescription, "channelDescription must not be null!");

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Throws NullPointerException if the system returns no NotificationManager.
        Objects.requireNonNull(notificationManager);
        notificationManager.createNotificationChannel(channel);

        return true;
    }

    /**
     * True when either the GPS or the network provider is enabled; false if the system returns no
     * LocationManager.
     */
    public boolean isLocationEnabled(Context context) {
        Objects.requireNonNull(context, "Context must not be null!");

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            return isGps || isNetwork;
        }

        return false;
    }
}
