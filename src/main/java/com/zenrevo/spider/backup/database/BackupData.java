/*
 * Carries one backup's drive details, description, date, raw bytes and flags between the database
 * helper and the rest of the app, and is Serializable so it can be passed as a whole. The
 * constructor checks the origin tag and hashes the bytes; setData drops that hash, and
 * getSHA256Checksum rebuilds it on demand from whatever bytes are current. The remote checksum is
 * kept separately and only changes through its setter.
 */
package com.zenrevo.spider.backup.database;

import app.util.ChecksumHelper;

import java.io.Serializable;

public class BackupData implements Serializable {

    /**
     * The only three values setBackupOrigin accepts; any other string, including null, makes it
     * throw.
     */
    public static final String ORIGIN_IMPORTED = "imported";
    public static final String ORIGIN_APP_CREATION = "mobile_app";
    public static final String ORIGIN_REMOTE = "remote";

    private static final String TAG = BackupData.class.getSimpleName();

    /**
     * Null until setId is called; the helper fills it with the row's _ID as a decimal string.
     */
    private String mId;

    private String mDriveSerialNumber;
    private String mName;
    private String mDriveType;
    private String mDriveFw;
    private String mDriveLp;
    private String mDate;
    private String mDesc;
    private byte[] mData;
    private String mBackupOrigin;
    /**
     * Set only through the constructor; there is no setter, so changing it means building a new
     * object.
     */
    private boolean isSupportPackage;
    /**
     * Starts false for every new object; the helper sets it from the stored column after loading.
     */
    private boolean isUploadedDIB;


    private String mSHA256CheckSum;

    /**
     * Kept as given and never compared with mSHA256CheckSum here; the helper writes this value,
     * not the computed hash, into the sha256 column.
     */
    private String mRemoteChecksum;

    public BackupData(String serialNumber, String name, String drvType, String drvFw, String drvLp,
                      String date, String desc, byte[] data, String remoteChecksum, String origin, boolean isSupport) {
        this.mDriveSerialNumber = serialNumber;
        this.mName = name;
        this.mDriveType = drvType;
        this.mDriveFw = drvFw;
        this.mDriveLp = drvLp;
        this.mDate = date;
        this.mDesc = desc;
        this.mData = data;
        this.mRemoteChecksum = remoteChecksum;
        // This is computed at construction time. A later setData clears it, so the getter
        // recomputes it from the new bytes.
        this.mSHA256CheckSum = ChecksumHelper.getInstance().computeBytesSha256(data);
        this.isSupportPackage = isSupport;
        this.isUploadedDIB = false;
        // Goes through the validating setter, so a constructor call with an origin outside the
        // three constants throws RuntimeException.
        setBackupOrigin(origin);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    /**
     * Returns the internal array itself, so writing into it changes the bytes without clearing the
     * cached checksum.
     */
    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        this.mData = data;
        this.mSHA256CheckSum = null;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getDriveType() {
        return mDriveType;
    }

    public void setDriveType(String driveType) {
        this.mDriveType = driveType;
    }

    public String getDriveFw() {
        return mDriveFw;
    }

    public void setDriveFw(String driveFw) {
        this.mDriveFw = driveFw;
    }

    public String getDriveLp() {
        return mDriveLp;
    }

    public void setDriveLp(String driveLp) {
        this.mDriveLp = driveLp;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getRemoteChecksum() {
        return mRemoteChecksum;
    }

    public void setRemoteChecksum(String remoteChecksum) {
        this.mRemoteChecksum = remoteChecksum;
    }

    public String getBackupOrigin() {
        return mBackupOrigin;
    }

    /**
     * Returns false for every instance, whatever its fields hold.
     */
    public boolean isDIBCompatible() {
        return false;
    }

    public boolean isSupportPackage() {
        return isSupportPackage;
    }

    public boolean isUploadedDIB() {
        return isUploadedDIB;
    }

    public void setUploadedDIB(boolean isUploadedDIB) {
        this.isUploadedDIB = isUploadedDIB;
    }

    public void setBackupOrigin(String backupOrigin) {
        // Calling equals on the constant means a null argument simply fails the check and throws
        // the RuntimeException, not a NullPointerException.
        if (!ORIGIN_IMPORTED.equals(backupOrigin) && !ORIGIN_APP_CREATION.equals(backupOrigin) && !ORIGIN_REMOTE.equals(backupOrigin)) {
            throw new RuntimeException("The backupOrigin parameter should use one of the following constants ORIGIN_IMPORTED, ORIGIN_APP_CREATION or ORIGIN_REMOTE");
        }
        this.mBackupOrigin = backupOrigin;
    }

    /**
     * The null check matters when the constructor's computation gave null or setData cleared
     * the value; it is then recomputed from the current data.
     */
    public String getSHA256Checksum() {
        if (mSHA256CheckSum == null && mData != null) {
            mSHA256CheckSum = ChecksumHelper.getInstance().computeBytesSha256(mData);
        }
        return mSHA256CheckSum;
    }

    public String getDriveSerialNumber() {
        return mDriveSerialNumber;
    }
}
