/*
 * Represents one drive known over Bluetooth and moves its fields between a database row, a JSON
 * object and an Android Parcel. Parceling goes through JSON: writeToParcel stores toJSON as a
 * single string, and the Parcel constructor parses it back with fromJSON, so both sides must use
 * the same keys. As an editable popup item, the drive shows its name as the value text and renames
 * itself when text is entered. Two drives are equal when they share a non-null Bluetooth address.
 */
package com.zenrevo.spider.model;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenrevo.spider.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Drive extends PopupDialogEditable implements Parcelable {

    private String mBTName;
    private String mBTAddress;
    private String mBTUUID;
    private String mDriveRatingId;
    private String mDriveFirmwareName;
    private String mDriveFirmwareVersion;
    private String mDriveLoadingPackageName;
    private String mDriveLoadingPackageVersion;
    private String mDriveExtensionModule;
    private String mDriveExtensionModuleDetected;
    private String mDriveName;
    /**
     * These integer flags are read from the active_state and conn_state columns; fromJSON sets -1
     * when a key is absent.
     */
    private int mActiveState;
    private int mConnectionState;

    public Drive() {
    }

    /**
     * Fills the eleven text fields from the current cursor row but leaves mActiveState and
     * mConnectionState unchanged; use fromCursor when those two columns are needed too. The cursor
     * must already be on a row.
     */
    public void populateFromCursor(Cursor item) {

        // getColumnIndex gives -1 for a column that the query did not select, so the projection
        // must include every column read here.
        int btNameId = item.getColumnIndex("bt_name");
        int btAddressId = item.getColumnIndex("bt_address");
        int btUuidId = item.getColumnIndex("bt_uuid");
        int driveRatingId = item.getColumnIndex("rating_id");
        int fwNameId = item.getColumnIndex("fw_name");
        int fwVerId = item.getColumnIndex("fw_version");
        int lpNameId = item.getColumnIndex("lp_name");
        int lpVerId = item.getColumnIndex("lp_version");
        int extModId = item.getColumnIndex("ext_mod");
        int extModDetectedId = item.getColumnIndex("ext_mod_detected");
        int driveNameId = item.getColumnIndex("drive_name");

        setBTName(item.getString(btNameId));
        setBTAddress(item.getString(btAddressId));
        setUuid(item.getString(btUuidId));
        setDriveRatingId(item.getString(driveRatingId));
        setDriveFirmwareName(item.getString(fwNameId));
        setDriveFirmwareVersion(item.getString(fwVerId));
        setDriveLoadingPackageName(item.getString(lpNameId));
        setDriveLoadingPackageVersion(item.getString(lpVerId));
        setDriveExtensionModule(item.getString(extModId));
        setDriveExtensionModuleDetected(item.getString(extModDetectedId));
        setDriveName(item.getString(driveNameId));

    }

    /**
     * A missing string key becomes an empty string and a missing integer key becomes -1. The
     * optString and optInt calls do not throw, and the method returns this so calls can be
     * chained.
     */
    public Drive fromJSON(JSONObject source) throws JSONException {

        mBTName = source.optString("BTName", "");
        mBTAddress = source.optString("BTAddress", "");
        mBTUUID = source.optString("BTUUID", "");
        mDriveRatingId = source.optString("driveRatingId", "");
        mDriveFirmwareName = source.optString("driveFirmwareName", "");
        mDriveFirmwareVersion = source.optString("driveFirmwareVersion", "");
        mDriveLoadingPackageName = source.optString("driveLoadingPackageName", "");
        mDriveLoadingPackageVersion = source.optString("driveLoadingPackageVersion", "");
        mDriveExtensionModule = source.optString("driveExtensionModule", "");
        mDriveExtensionModuleDetected = source.optString("driveExtensionModuleDetected", "");
        mDriveName = source.optString("driveName", "");
        mActiveState = source.optInt("activeState", -1);
        mConnectionState = source.optInt("connectionState", -1);

        return this;
    }

    /**
     * JSONObject.put removes the key when the value is null. A null field is therefore written as
     * an absent key and comes back from fromJSON as an empty string.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject jsonData = new JSONObject();

        jsonData.put("BTName", mBTName);
        jsonData.put("BTAddress", mBTAddress);
        jsonData.put("BTUUID", mBTUUID);
        jsonData.put("driveRatingId", mDriveRatingId);
        jsonData.put("driveFirmwareName", mDriveFirmwareName);
        jsonData.put("driveFirmwareVersion", mDriveFirmwareVersion);
        jsonData.put("driveLoadingPackageName", mDriveLoadingPackageName);
        jsonData.put("driveLoadingPackageVersion", mDriveLoadingPackageVersion);
        jsonData.put("driveExtensionModule", mDriveExtensionModule);
        jsonData.put("driveExtensionModuleDetected", mDriveExtensionModuleDetected);
        jsonData.put("driveName", mDriveName);
        jsonData.put("activeState", mActiveState);
        jsonData.put("connectionState", mConnectionState);

        return jsonData;
    }

    /**
     * Reads all thirteen columns, including the two integer state columns, and returns this, so
     * new Drive().fromCursor(cursor) fills a drive in one expression.
     */
    public Drive fromCursor(Cursor item) {
        int btNameId = item.getColumnIndex("bt_name");
        int btAddressId = item.getColumnIndex("bt_address");
        int btUuidId = item.getColumnIndex("bt_uuid");
        int driveRatingId = item.getColumnIndex("rating_id");
        int fwNameId = item.getColumnIndex("fw_name");
        int fwVerId = item.getColumnIndex("fw_version");
        int lpNameId = item.getColumnIndex("lp_name");
        int lpVerId = item.getColumnIndex("lp_version");
        int extModId = item.getColumnIndex("ext_mod");
        int extModDetectedId = item.getColumnIndex("ext_mod_detected");
        int driveNameId = item.getColumnIndex("drive_name");
        int driveActiveId = item.getColumnIndex("active_state");
        int connId = item.getColumnIndex("conn_state");

        setBTName(item.getString(btNameId));
        setBTAddress(item.getString(btAddressId));
        setUuid(item.getString(btUuidId));
        setDriveRatingId(item.getString(driveRatingId));
        setDriveFirmwareName(item.getString(fwNameId));
        setDriveFirmwareVersion(item.getString(fwVerId));
        setDriveLoadingPackageName(item.getString(lpNameId));
        setDriveLoadingPackageVersion(item.getString(lpVerId));
        setDriveExtensionModule(item.getString(extModId));
        setDriveExtensionModuleDetected(item.getString(extModDetectedId));
        setDriveName(item.getString(driveNameId));
        setActiveState(item.getInt(driveActiveId));
        setConnectionState(item.getInt(connId));

        return this;
    }

    public String getDriveRatingId() {
        return mDriveRatingId;
    }

    public void setDriveRatingId(String mDriveRatingId) {
        this.mDriveRatingId = mDriveRatingId;
    }

    public String getDriveLoadingPackageName() {
        return mDriveLoadingPackageName;
    }

    public void setDriveLoadingPackageName(String mDriveLoadingPackageName) {
        this.mDriveLoadingPackageName = mDriveLoadingPackageName;
    }

    public String getDriveLoadingPackageVersion() {
        return mDriveLoadingPackageVersion;
    }

    public void setDriveLoadingPackageVersion(String mDriveLoadingPackageVersion) {
        this.mDriveLoadingPackageVersion = mDriveLoadingPackageVersion;
    }

    public String getDriveExtensionModule() {
        return mDriveExtensionModule;
    }

    public void setDriveExtensionModule(String mDriveExtensionModule) {
        this.mDriveExtensionModule = mDriveExtensionModule;
    }

    public String getDriveExtensionModuleDetected() {
        return mDriveExtensionModuleDetected;
    }

    public void setDriveExtensionModuleDetected(String mDriveExtensionModuleDetected) {
        this.mDriveExtensionModuleDetected = mDriveExtensionModuleDetected;
    }

    public String getDriveFirmwareName() {
        return mDriveFirmwareName;
    }

    public void setDriveFirmwareName(String fwName) {
        mDriveFirmwareName = fwName;
    }

    public String getDriveFirmwareVersion() {
        return mDriveFirmwareVersion;
    }

    public void setDriveFirmwareVersion(String fwVersion) {
        mDriveFirmwareVersion = fwVersion;
    }

    public String getDriveName() {
        return mDriveName;
    }

    public void setDriveName(String driveName) {
        mDriveName = driveName;
    }

    public int getActiveState() {
        return mActiveState;
    }

    public void setActiveState(int activeState) {
        mActiveState = activeState;
    }

    public String getBTName() {
        return mBTName;
    }

    public void setBTName(String name) {
        mBTName = name;
    }

    public String getBTAddress() {
        return mBTAddress;
    }

    public void setBTAddress(String address) {
        mBTAddress = address;
    }

    /**
     * A null UUID is shown as N/A, while the field itself stays null and toJSON leaves the key
     * out.
     */
    public String getUuid() {
        return mBTUUID != null ? mBTUUID : "N/A";
    }

    public void setUuid(String uuid) {
        mBTUUID = uuid;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int connectionState) {
        mConnectionState = connectionState;
    }

    /**
     * Equality compares Bluetooth addresses; a drive without an address equals no other drive.
     */
    @Override
    public boolean equals(Object item) {
        // Both addresses must be non-null, so a drive with a null address is not even equal to
        // itself under this method.
        if (mBTAddress != null && (item instanceof Drive)) {
            Drive that = (Drive) item;
            if (that.mBTAddress != null) {
                return mBTAddress.equals(that.getBTAddress());
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "[" + mBTName + "][" + mBTAddress + "][" + mBTUUID + "][" + mDriveFirmwareName + "]["
                + mDriveFirmwareVersion + "][" + mDriveName + "][" + mActiveState + "][" + mConnectionState + "]";
    }

    /**
     * The popup shows and edits the drive name. Unit and title return null, so the popup gets no
     * unit or title text.
     */
    @Override
    public String getValueText() {
        return this.getDriveName();
    }

    @Override
    public String getUnitText() {
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public InputTypeEnum getInputType() {
        return InputTypeEnum.TEXT;
    }


    /**
     * Entered text replaces only the in-memory drive name; this method writes nothing to the
     * database.
     */
    @Override
    public void setValueFromString(String valueString) {
        this.setDriveName(valueString);
    }


    // --- START --- Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object is flattened into one JSON string. The JSONException is rethrown unchecked
     * because writeToParcel cannot declare it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(this.toJSON().toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parcelable requires this creator; it rebuilds each Drive through the Parcel constructor.
     */
    public static final Parcelable.Creator<Drive> CREATOR = new Parcelable.Creator<Drive>() {
        public Drive createFromParcel(Parcel in) {
            return new Drive(in);
        }

        public Drive[] newArray(int size) {
            return new Drive[size];
        }
    };

    /**
     * Reads the single string written by writeToParcel, so the two methods must stay in step. A
     * string that is not valid JSON ends in a RuntimeException.
     */
    protected Drive(Parcel in) {
        try {
            fromJSON(new JSONObject(in.readString()));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    // --- END --- Parcelable

    @Override
    public void onUpdate(BaseActivity context, Bundle bundle) {

    }

    /**
     * Both popup callbacks are empty, so update and error events have no effect on a drive.
     */
    @Override
    public void onError(BaseActivity context, Bundle bundle) {

    }
}
