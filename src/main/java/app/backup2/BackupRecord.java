/*
 * Holds one backup's drive metadata and raw bytes in memory, built from table rows by
 * BackupDatabase and written back by it. The constructors reject null arguments and trim the text
 * fields; the boolean-taking constructor maps the support-package flag onto a BackupSuffix, which
 * isSupportPackage later reads back. Two checksums are kept: remoteChecksum as supplied, and
 * sha256 computed from the bytes and cleared by setData. fileSize and the transferred flag are set
 * only through setters after construction.
 */
package app.backup2;

import java.io.Serializable;
import java.util.Date;

import app.backup.BackupSuffix;
import app.util.ChecksumHelper;

public class BackupRecord implements Serializable {
    /* -- Instance variables ------------------------ */
    private final Date            backupDate;
    private final BackupSuffix    backupFileType;
    private final BackupOrigin    backupOrigin;
    private final String          driveFw;
    private final String          driveLp;
    private final String          driveSerialNumber;
    private final String          driveType;
    /**
     * Held as the array passed in, not a copy.
     */
    private       byte[]          data;
    /**
     * Zero until setFileSize is called.
     */
    private       long            fileSize;
    private       String          name;
    private       String          description;
    /**
     * Supplied checksum stored without trimming or checking against data; BackupDatabase writes
     * this value into the sha256 column.
     */
    private       String          remoteChecksum;
    /**
     * Hash of data computed here; null after setData until getSha256 recomputes it.
     */
    private       String          sha256;
    /**
     * Starts false; only setDibTransferred changes it.
     */
    private       boolean         dibTransferredTo;

    /* -- Constructor --------------------------------*/
    public BackupRecord(String driveSerialNumber, String driveName, String driveType,
                        String driveFwVersion, String driveLpVersion, Date backupDate, String driveDescription,
                        byte[] data, String backupChecksum, BackupOrigin backupOrigin,
                        BackupSuffix backupFileType) {

        /* Validations */
        if(driveSerialNumber == null) throw new IllegalArgumentException("driveSerialNumber can't be null.");
        if(driveName == null) throw new IllegalArgumentException("name can't be null.");
        if(driveType == null) throw new IllegalArgumentException("driveType can't be null.");
        if(driveFwVersion == null) throw new IllegalArgumentException("driveFw can't be null.");
        if(driveLpVersion == null) throw new IllegalArgumentException("driveLp can't be null.");
        if(backupDate == null) throw new IllegalArgumentException("date can't be null.");
        if(driveDescription == null) throw new IllegalArgumentException("desc can't be null.");
        if(data == null) throw new IllegalArgumentException("data can't be null.");
        if(backupChecksum == null) throw new IllegalArgumentException("remoteChecksum can't be null.");
        if(backupOrigin == null) throw new IllegalArgumentException("backupOrigin can't be null.");
        if(backupFileType == null) throw new IllegalArgumentException("backupFileType can't be null.");

        /* Assign parameters */
        this.data = data;
        this.backupDate = backupDate;
        this.backupFileType = backupFileType;
        this.backupOrigin = backupOrigin;
        // Text fields are stored trimmed, so " v1 " becomes "v1"; data and the checksum are kept
        // unchanged.
        this.description = driveDescription.trim();
        this.dibTransferredTo = false;
        this.driveFw = driveFwVersion.trim();
        this.driveLp = driveLpVersion.trim();
        this.driveSerialNumber = driveSerialNumber.trim();
        this.driveType = driveType.trim();
        this.name = driveName.trim();
        this.remoteChecksum = backupChecksum;
        // Computed from data at construction independently of backupChecksum, so the two checksums
        // need not match.
        this.sha256 = ChecksumHelper.getInstance().computeBytesSha256(data);
    }

    public BackupRecord(String driveSerialNumber, String driveName, String driveType,
                        String driveFwVersion, String driveLpVersion, Date backupDate, String driveDescription,
                        byte[] data, String backupChecksum, BackupOrigin backupOrigin,
                        boolean isSupportPackage) {
        // true maps to SUPPORT_PACKAGE and false to BACKUP, the reverse of what isSupportPackage
        // tests.
        this(driveSerialNumber, driveName, driveType, driveFwVersion, driveLpVersion, backupDate,
                driveDescription, data, backupChecksum, backupOrigin,
                isSupportPackage ? BackupSuffix.SUPPORT_PACKAGE : BackupSuffix.BACKUP);
    }

    /* -- Get & Set methods ------------------------- */
    public BackupSuffix getBackupFileType() {
        return backupFileType;
    }

    public Date getBackupDate() {
        return backupDate;
    }

    public BackupOrigin getBackupOrigin() {
        return backupOrigin;
    }

    public byte[] getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getDriveFw() {
        return driveFw;
    }

    public String getDriveLp() {
        return driveLp;
    }

    public String getDriveSerialNumber() {
        return driveSerialNumber;
    }

    public String getDriveType() {
        return driveType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getName() {
        return name;
    }

    public String getRemoteChecksum() {
        return remoteChecksum;
    }

    public String getSha256() {
        // Computed on demand if no hash is held: the constructor sets it and setData clears it, so
        // after the data is replaced the hash is recomputed from the new bytes.
        if(sha256 == null && data != null) {
            sha256 = ChecksumHelper.getInstance().computeBytesSha256(data);
        }
        return sha256;
    }

    public boolean isDibTransferred() {
        return dibTransferredTo;
    }

    /**
     * True only for the SUPPORT_PACKAGE suffix, so records built with any other suffix report
     * false.
     */
    public boolean isSupportPackage() {
        return backupFileType == BackupSuffix.SUPPORT_PACKAGE;
    }

    /**
     * Clearing sha256 makes the next getSha256 hash the new bytes; remoteChecksum is left as it
     * was.
     */
    public void setData(byte[] data) {
        if(data == null) throw new IllegalArgumentException("data can't be null.");
        this.data = data;
        this.sha256 = null;
    }

    public void setDescription(String description) {
        if(description == null) throw new IllegalArgumentException("desc can't be null.");
        // Unlike setName and the constructor, stores the value without trimming.
        this.description = description;
    }

    public void setDibTransferred(boolean dibTransferredTo) {
        this.dibTransferredTo = dibTransferredTo;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        if(name == null) throw new IllegalArgumentException("name can't be null.");
        this.name = name.trim();
    }

    public void setRemoteChecksum(String remoteChecksum) {
        if(remoteChecksum == null) throw new IllegalArgumentException("remoteChecksum can't be null.");
        this.remoteChecksum = remoteChecksum;
    }

}
