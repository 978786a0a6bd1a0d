package location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.bluetooth.StringIds;
import app.util.DeviceServices;

import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import dialog.Dialogs;

/**
 * Before Android 12 a Bluetooth scan finds nothing while the location service is off.
 */
public final class LocationRequirement {

    private LocationRequirement() {
    }

    public static boolean isNotRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isEnabled(Context context) {
        return DeviceServices.getInstance().isLocationEnabled(context);
    }

    /** Asks the user to turn the location service on and opens its settings on yes. */
    public static void requestEnable(Context context, DrivetuneTemplateActivity activity) {
        activity.runOnUiThread(() -> activity.showDialog(Dialogs.createPromptDialog(activity,
                context.getString(StringIds.location_required_message), v -> {
                    activity.dismissDialog();
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }, v -> activity.dismissDialog())));
    }
}
