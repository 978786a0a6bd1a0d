/*
 * Holds the identity fields of a connected drive, read from a JSON object, and derives display
 * data from them: an icon and a model name chosen from the product type, and a three-level
 * firmware status from the short firmware version. fromJson is the only way to build an instance.
 * Missing fields stay null, and each derived getter falls back to its default case on null.
 */
package app.drive.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.bluetooth.DrawableRes;
import app.bluetooth.StringIds;
import app.util.BuildInfo;

import com.zenrevo.spider.Drivetune;

import org.json.JSONObject;

public class CurrentItem {

    private String firmwareVersionShort;
    private String firmwareVersion;
    private String hardwareVersion;
    private String manufacturingDate;
    private String productType;
    private String serialNumber;

    private CurrentItem() {
    }

    /**
     * optString with a null fallback leaves a missing key as null rather than an empty string.
     */
    public static CurrentItem fromJson(JSONObject current) {
        CurrentItem currentItem = new CurrentItem();
        currentItem.firmwareVersionShort = current.optString("firmwareVersionShort", null);
        currentItem.firmwareVersion = current.optString("firmwareVersion", null);
        currentItem.hardwareVersion = current.optString("hardwareVersion", null);
        currentItem.manufacturingDate = current.optString("manufacturingDate", null);
        currentItem.productType = current.optString("productType", null);
        currentItem.serialNumber = current.optString("serialNumber", null);

        return currentItem;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareVersionShort() {
        return firmwareVersionShort;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getManufacturingDate() {
        return manufacturingDate;
    }

    public Drawable getIcon(Context context) {
        // A null type becomes an empty string, since switching on a null String throws; it then
        // reaches the default icon.
        String type = getProductType() == null ? "" : getProductType();
        int iconNumber;
            switch(type) {
                case("ACH-AP-W"):
                    iconNumber = DrawableRes.ic_drive_ach_ap_w;
                    break;
                case("ACS-DCP-W"):
                    iconNumber = DrawableRes.ic_drive_acs_dcp_w;
                    break;
                case("ACS-DG-01"):
                    iconNumber = DrawableRes.ic_drive_acs_dg_01;
                    break;
                default:
                    iconNumber = DrawableRes.ic_drive_default;
            }
        return ContextCompat.getDrawable(context, iconNumber);
    }

    public String getModelName() {
        // The type maps first to an index and then to a string resource; an unknown or null type
        // ends at index 3 and the default name.
        String type = getProductType() == null ? "" : getProductType();
        int modelIndex;
        switch(type) {
            case("ACS-AP-W"):
                modelIndex = 1;
                break;
            case("ACH-AP-W"):
                modelIndex = 0;
                break;
            case("ACS-DCP-W"):
                modelIndex = 2;
                break;
            default:
                modelIndex =3;
        }
        // Names are resolved through the context from Drivetune.getInstance(), not through a
        // caller's context.
        Context context = Drivetune.getInstance();
        int nameRes;
        switch(modelIndex) {
            case(0):
                nameRes = StringIds.drive_name_ach_ap_w;
                break;
            case(1):
                nameRes = StringIds.drive_name_acs_ap_w;
                break;
            case(2):
                nameRes = StringIds.drive_name_acs_dcp_w;
                break;
            default:
                nameRes = StringIds.drive_name_default;
        }
                return context.getString(nameRes);
    }

    /**
     * Gives 0 when the short version is null or compares at or below 5.20, 1 when it compares
     * below 5.95, and 2 otherwise; for 5.50, the first comparison is positive and the second
     * negative, so the result is 1.
     */
    public int getFirmwareStatus() {
        if (getFirmwareVersionShort() == null) {
            return 0;
        }

        int unsupportedFirmwarePriorTo520 = BuildInfo.getInstance().compareVersions(getFirmwareVersionShort(), "5.20");
        int uploadImageOnly = BuildInfo.getInstance().compareVersions(getFirmwareVersionShort(), "5.95");

        if (unsupportedFirmwarePriorTo520 <= 0) {
            return 0;
        }

        if (uploadImageOnly < 0) {
            return 1;
        }
        return 2;
    }

    public String getProductType() {
        return productType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
