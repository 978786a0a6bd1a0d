/*
 * Models one connected drive: identity, firmware and package strings, Bluetooth details, rating,
 * extension module, a demo flag and a capability wrapper. It maps the drive type string to large
 * or medium image resources and serializes a subset of fields to a JSONObject. Equality is defined
 * over thirteen of its string fields. The setters do no validation, and only the drive name setter
 * raises a change notification, pairing with its @Bindable getter.
 */
package com.zenrevo.spider.drive;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.databinding.Bindable;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.ToJSON;
import com.zenrevo.spider.driveapi.DriveCapabilityWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class Drive extends BaseModel<Drive> implements ToJSON {
    static final private String TAG = Drive.class.getSimpleName();

    private String mDriveName;
    private String mDriveFirmwareVersion;
    private String mDriveNodeId;
    private String mDriveType;
    /**
     * The rating string and mDriveRatingIdCode are set together, and only through
     * setDriveRatingId. Until that call the code stays 0.
     */
    private String mDriveRatingId;
    private int mDriveRatingIdCode = 0;
    private String mExternalModDetected;
    private String mExternalModType;

    /**
     * The Bluetooth name and address have private getters that turn null into an empty string;
     * only toJSON reads them.
     */
    private String mBluetoothName;
    private String mBluetoothAddress;
    private String mDriveFirmwareName;
    private String mDriveLoadingPackageName;
    private String mDriveLoadingPackageVersion;
    private String mDriveSerialNumber;

    /**
     * The demo flag plays no part in equals, hashCode or toJSON.
     */
    private boolean mDemo;

    /**
     * Picks the large image for the drive type by exact, case-sensitive string match, and any
     * unlisted type falls back to the placeholder. The type must be set before this call, because
     * a switch on a null String throws NullPointerException.
     */
    public Drawable getDriveDrawable(Context context) {
        final Drawable driveDrawable;
        switch (getDriveType()) {
            case "ACS180":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_180_large);
                break;
            case "ACS380":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_380_large);
                break;
            case "ACS480":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_480_large);
                break;
            case "ACS580":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_580_large);
                break;
            case "ACS880":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_880_large);
                break;
            case "ACH580":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_h_580_i_p_21_r_0_large);
                break;
            case "ACH480":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.ach480_large);
                break;
            case "ACQ580":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_q_580_01_r_1_left_i_p_55_large);
                break;
            default:
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.drive_placeholder);
                break;
        }
        return driveDrawable;
    }

    /**
     * Applies the same type-to-image mapping for the medium-size images. It has the same
     * placeholder fallback and the same non-null type requirement as getDriveDrawable.
     */
    public Drawable getDriveDrawableMedium(Context context) {
        final Drawable driveDrawable;
        switch (getDriveType()) {
            case "ACS180":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_180_medium);
                break;
            case "ACS380":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_380_medium);
                break;
            case "ACS480":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_480_medium);
                break;
            case "ACS580":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_580_medium);
                break;
            case "ACS880":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_s_880_medium);
                break;
            case "ACH580":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_h_580_i_p_21_r_0_medium);
                break;
            case "ACH480":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.ach480_small);
                break;
            case "ACQ580":
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.a_c_q_580_01_r_1_left_i_p_55_medium);
                break;
            default:
                driveDrawable = ContextCompat.getDrawable(context, R.drawable.drive_placeholder);
                break;
        }
        return driveDrawable;
    }

    @Bindable
    public String getDriveName() {
        return mDriveName;
    }

    public void setDriveName(String driveName) {
        mDriveName = driveName;
        notifyPropertyChanged(21);
    }

    public String getDriveFirmwareVersion() {
        return mDriveFirmwareVersion;
    }

    public void setDriveFirmwareVersion(String driveFirmwareVersion) {
        mDriveFirmwareVersion = driveFirmwareVersion;
    }

    public String getDriveNodeId() {
        return mDriveNodeId;
    }

    public void setDriveNodeId(String driveNodeId) {
        mDriveNodeId = driveNodeId;
    }

    public String getDriveType() {
        return mDriveType;
    }

    public void setDriveType(String driveType) {
        mDriveType = driveType;
    }

    public String getDriveRatingId() {
        return mDriveRatingId;
    }

    public int getDriveRatingIdCode() {
        return mDriveRatingIdCode;
    }
    /**
     * Takes the numeric code and its string form in one call so the two can't drift apart through
     * separate setters. getDriveRatingId and getDriveRatingIdCode read them back separately.
     */
    public void setDriveRatingId(int driveRatingIdCode, String driveRatingId) {
        mDriveRatingIdCode = driveRatingIdCode;
        mDriveRatingId = driveRatingId;
    }

    public String getExternalModDetected() {
        return mExternalModDetected;
    }

    public void setExternalModDetected(String externalModDetected) {
        mExternalModDetected = externalModDetected;
    }

    /**
     * Returns an empty string when no module type is set, so toJSON always writes
     * driveExtensionModule. equals still compares the raw field, so a null type and an
     * empty-string type count as different there.
     */
    public String getExternalModType() {
        return mExternalModType == null ? "" : mExternalModType;
    }

    public void setExternalModType(String externalModType) {
        mExternalModType = externalModType;
    }

    public String getDriveFirmwareName() {
        return mDriveFirmwareName;
    }

    public void setDriveFirmwareName(String driveFirmwareName) {
        mDriveFirmwareName = driveFirmwareName;
    }

    public String getDriveLoadingPackageName() {
        return mDriveLoadingPackageName;
    }

    public void setDriveLoadingPackageName(String driveLoadingPackageName) {
        mDriveLoadingPackageName = driveLoadingPackageName;
    }
    public String getDriveLoadingPackageVersion() {
        return mDriveLoadingPackageVersion;
    }

    public void setDriveLoadingPackageVersion(String driveLoadingPackageVersion) {
        mDriveLoadingPackageVersion = driveLoadingPackageVersion;
    }

    public String getDriveSerialNumber() {
        return mDriveSerialNumber;
    }

    public void setDriveSerialNumber(String driveSerialNumber) {
        mDriveSerialNumber = driveSerialNumber;
    }

    private String getBluetoothName() {
        return mBluetoothName == null ? "" : mBluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        mBluetoothName = bluetoothName;
    }

    private String getBluetoothAddress() {
        return mBluetoothAddress == null ? "" : mBluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        mBluetoothAddress = bluetoothAddress;
    }

    /**
     * Builds a fresh JSONObject whose keys differ from the field names, such as BTName and
     * driveExtensionModule. With org.json, put with a null value removes the key. So unset rating,
     * firmware, package, detected-module or name fields are simply absent from the result, while
     * BTName, BTAddress and driveExtensionModule always appear, at worst as empty strings.
     * driveRatingIdCode is always written, as 0 if never set. Type, node id, serial number, demo
     * flag and capability wrapper are not serialized.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject driveJson = new JSONObject();
        driveJson.put("BTName", getBluetoothName());
        driveJson.put("BTAddress", getBluetoothAddress());
        driveJson.put("driveRatingIdCode", getDriveRatingIdCode());
        driveJson.put("driveRatingId", getDriveRatingId());
        driveJson.put("driveFirmwareName", getDriveFirmwareName());
        driveJson.put("driveFirmwareVersion", getDriveFirmwareVersion());
        driveJson.put("driveLoadingPackageName", getDriveLoadingPackageName());
        driveJson.put("driveLoadingPackageVersion", getDriveLoadingPackageVersion());
        driveJson.put("driveExtensionModule", getExternalModType());
        driveJson.put("driveExtensionModuleDetected", getExternalModDetected());
        driveJson.put("driveName", getDriveName());

        return driveJson;
    }

    @SuppressWarnings("PMD.ExcessiveMethodLength")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass keeps an instance of a subclass from ever equalling a Drive.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Drive drive = (Drive) o;

        // Compares thirteen string fields null-safely and stops at the first mismatch.
        // mDriveRatingIdCode, mDemo and mCapabilityWrapper are left out, so two drives that differ
        // only in those are equal. It reads the raw fields, not the getters that turn null into an
        // empty string.
        if (mBluetoothName != null ? !mBluetoothName.equals(drive.mBluetoothName) : drive.mBluetoothName != null) {
            return false;
        }
        if (mBluetoothAddress != null ? !mBluetoothAddress.equals(drive.mBluetoothAddress) : drive.mBluetoothAddress != null) {
            return false;
        }
        if (mDriveRatingId != null ? !mDriveRatingId.equals(drive.mDriveRatingId) : drive.mDriveRatingId != null) {
            return false;
        }
        if (mExternalModDetected != null ? !mExternalModDetected.equals(drive.mExternalModDetected) : drive.mExternalModDetected != null) {
            return false;
        }
        if (mExternalModType != null ? !mExternalModType.equals(drive.mExternalModType) : drive.mExternalModType != null) {
            return false;
        }
        if (mDriveName != null ? !mDriveName.equals(drive.mDriveName) : drive.mDriveName != null) {
            return false;
        }
        if (mDriveFirmwareName != null ? !mDriveFirmwareName.equals(drive.mDriveFirmwareName) : drive.mDriveFirmwareName != null) {
            return false;
        }
        if (mDriveFirmwareVersion != null ? !mDriveFirmwareVersion.equals(drive.mDriveFirmwareVersion) : drive.mDriveFirmwareVersion != null) {
            return false;
        }
        if (mDriveLoadingPackageName != null ? !mDriveLoadingPackageName.equals(drive.mDriveLoadingPackageName) : drive.mDriveLoadingPackageName != null) {
            return false;
        }
        if (mDriveLoadingPackageVersion != null ? !mDriveLoadingPackageVersion.equals(drive.mDriveLoadingPackageVersion) : drive.mDriveLoadingPackageVersion != null) {
            return false;
        }
        if (mDriveType != null ? !mDriveType.equals(drive.mDriveType) : drive.mDriveType != null) {
            return false;
        }
        if (mDriveNodeId != null ? !mDriveNodeId.equals(drive.mDriveNodeId) : drive.mDriveNodeId != null) {
            return false;
        }
        // The last check returns its own result directly; true here means all thirteen fields
        // matched.
        return mDriveSerialNumber != null ? mDriveSerialNumber.equals(drive.mDriveSerialNumber) : drive.mDriveSerialNumber == null;

    }

    @Override
    public int hashCode() {
        // Folds the same thirteen fields, in the same order as equals, with null counting as 0, so
        // equal drives always hash alike. A field added to either method has to be added to the
        // other as well.
        int result = mBluetoothName != null ? mBluetoothName.hashCode() : 0;
        result = 31 * result + (mBluetoothAddress != null ? mBluetoothAddress.hashCode() : 0);
        result = 31 * result + (mDriveRatingId != null ? mDriveRatingId.hashCode() : 0);
        result = 31 * result + (mExternalModDetected != null ? mExternalModDetected.hashCode() : 0);
        result = 31 * result + (mExternalModType != null ? mExternalModType.hashCode() : 0);
        result = 31 * result + (mDriveName != null ? mDriveName.hashCode() : 0);
        result = 31 * result + (mDriveFirmwareName != null ? mDriveFirmwareName.hashCode() : 0);
        result = 31 * result + (mDriveFirmwareVersion != null ? mDriveFirmwareVersion.hashCode() : 0);
        result = 31 * result + (mDriveLoadingPackageName != null ? mDriveLoadingPackageName.hashCode() : 0);
        result = 31 * result + (mDriveLoadingPackageVersion != null ? mDriveLoadingPackageVersion.hashCode() : 0);
        result = 31 * result + (mDriveType != null ? mDriveType.hashCode() : 0);
        result = 31 * result + (mDriveNodeId != null ? mDriveNodeId.hashCode() : 0);
        result = 31 * result + (mDriveSerialNumber != null ? mDriveSerialNumber.hashCode() : 0);
        return result;
    }

    /**
     * The capability wrapper is stored by reference and sits outside equals, hashCode and toJSON.
     */
    public DriveCapabilityWrapper getCapabilityWrapper() {
        return mCapabilityWrapper;
    }

    public void setCapabilityWrapper(DriveCapabilityWrapper mCapabilityWrapper) {
        this.mCapabilityWrapper = mCapabilityWrapper;
    }

    private DriveCapabilityWrapper mCapabilityWrapper;


    public boolean isDemo() {
        return mDemo;
    }

    public void setDemo(boolean demo) {
        mDemo = demo;
    }
}
