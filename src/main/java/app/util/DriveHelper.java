package app.util;

import android.content.Context;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.validator.Acs580ValidationStrategy;
import com.zenrevo.spider.apis.engine_api.validator.Acs880ValidationStrategy;
import com.zenrevo.spider.apis.engine_api.validator.ValidationResult;
import com.zenrevo.spider.apis.engine_api.validator.Validator;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers around the connected drive.
 */
public class DriveHelper {

    private static final String TAG = DriveHelper.class.getSimpleName();

    /**
     * Name of the connected drive, shown as the screens' subtitle; null while no drive is connected.
     */
    public static String getDriveName(Context context) {
        Drive drive = DriveModel.getInstance().getDrive();
        return Drivetune.getInstance().isServicePaired() && drive != null ? drive.getDriveName() : null;
    }

    /**
     * Checks the drive found message against the rules of its drive family (ACS880, else ACS580)
     * and logs every rule the drive fails.
     */
    public void validateDriveConfig(String driveJson) {
        try {
            JSONObject json = new JSONObject(driveJson);
            Validator<JSONObject> validator = json.optString("driveType").contains("880")
                    ? new Validator<>(new Acs880ValidationStrategy()) : new Validator<>(new Acs580ValidationStrategy());
            for (ValidationResult result : validator.validate(json)) {
                if (result.getCode() != Validator.VALIDATION_SUCCESS) {
                    Logger.logWarning(TAG, "Drive config check failed: " + result.getCode());
                }
            }
        } catch (JSONException e) {
            Logger.logWarningWithThrowable(TAG, "Drive config is no valid JSON", e);
        }
    }
}
