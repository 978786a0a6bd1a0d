/*
 * Static helpers for backups. They convert between the stored yyyyMMddHHmmss date text and Date
 * values, and decide whether a backup's firmware string can be restored to the connected drive.
 * They also check the conditions for restoring under local control and share a backup's bytes
 * through a chooser. The compatibility check reads the first four characters of each firmware
 * string as a drive type and the fifth as a control board type. Both strings must be at least five
 * characters long.
 */
package com.zenrevo.spider.backup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.backup.database.BackupData;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.utility.AppConstants;
import app.util.AssetFileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class BackupUtilities {
    /**
     * Result of a firmware comparison; list rows use it to pick their banner, and isCompatible
     * tests for COMPATIBLE.
     */
    public enum RestoreCompatibility {
        NOT_COMPATIBLE(-1), PARTIAL_COMPATIBILITY(1), COMPATIBLE(2);

        private final int mValue;

        RestoreCompatibility(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private static final String TAG = BackupUtilities.class.getSimpleName();
    /**
     * Same pattern as DEFAULT_DATE_DB_FORMAT; used both to parse stored dates and to format dates
     * for storage.
     */
    private static final SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMddHHmmss", AppConstants.DEFAULT_LOCALE);
    private static final String DEFAULT_DATE_UI_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_DATE_DB_FORMAT = "yyyyMMddHHmmss";
    /**
     * Substring end indexes: characters 0 to 3 hold the drive type and character 4 the control
     * board type.
     */
    private static final int DRIVE_TYPE_CUTOFF = 4;
    private static final int DRIVE_CONTROL_BOARD_CUTOFF = 5;
    private static final DateFormat mDefaultDateFormatted = new SimpleDateFormat(DEFAULT_DATE_UI_FORMAT, AppConstants.DEFAULT_LOCALE);

    private BackupUtilities() {
    }

    public static Date getDateFromString(String date) {
        Date result = null;
        try {
            // Any parse failure, including a null argument, is caught and gives null, which
            // getFormattedDate turns into an empty string.
            result = mFormatter.parse(date);
        } catch (Exception e) {
            // unparseable date, return null
        }
        return result;
    }

    public static String getFormattedDate(Date date) {
        String result = "";
        if (date != null) {
            result = mDefaultDateFormatted.format(date);
        }
        return result;
    }

    public static String getDBFormattedDate(Date date) {
        String result = "";
        if (date != null) {
            result = mFormatter.format(date);
        }
        return result;
    }

    public static RestoreCompatibility checkDriveCompatibility(String otherDriveFirmware, String driveFirmware) {
        boolean validDriveType = validateDriveType(otherDriveFirmware, driveFirmware);
        boolean validDriveControlBoardType = validateDriveControlBoardType(otherDriveFirmware, driveFirmware);
        RestoreCompatibility result = RestoreCompatibility.NOT_COMPATIBLE;
        // Gives NOT_COMPATIBLE while the service is not paired, even when the strings match.
        // Example: WXYZ1 against WXYZ2 gives PARTIAL_COMPATIBILITY, WXYZ1 against WXYZ1 gives
        // COMPATIBLE, and ABCD1 against WXYZ1 gives NOT_COMPATIBLE.
        if (validDriveType && Drivetune.getInstance().isServicePaired()) {
            if (validDriveControlBoardType) {
                result = RestoreCompatibility.COMPATIBLE;
            } else {
                result = RestoreCompatibility.PARTIAL_COMPATIBILITY;
            }
        }
        return result;
    }

    public static boolean requiresLocalControl() {
        DriveApiWrapper driveApiWrapper = DriveApiWrapper.getInstance();
        Drive drivetune = DriveModel.getInstance().getDrive();

        boolean isRestoreSupported = false;
        try { // NOPMD
            // A missing drive, or an exception from the capability lookup, leaves restore
            // unsupported, so the method returns false.
            if (drivetune != null) {
                isRestoreSupported = driveApiWrapper.getCapabilities(drivetune.getDriveType()).isRestoreOnLocal();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception when getting drive capabilities.", ex);
        }

        boolean isControlRemote = !driveApiWrapper.isLocal();
        boolean isDemo = drivetune != null && drivetune.isDemo();
        boolean isDriveRunning = driveApiWrapper.isRunning();

        // True only when the drive supports restore on local, control is remote or the drive is
        // running, and the drive is not a demo.
        return isRestoreSupported && (isControlRemote || isDriveRunning) && !isDemo;
    }

    public static boolean isCompatible(String otherDriveFirmware, String driveFirmware) {
        return checkDriveCompatibility(otherDriveFirmware, driveFirmware) == RestoreCompatibility.COMPATIBLE;
    }

    public static void share(BackupData model, Context context) {
        byte[] data = model.getData();
        if (data != null) {
            // The extension follows the record type, and spaces in the name become underscores, so
            // My backup becomes My_backup.dcparamsbak.
            String ext = (model.isSupportPackage()) ? ".dcsupport" : ".dcparamsbak";
            File f = Objects.requireNonNull(AssetFileUtils.getInstance().storeToPrivateStorage(context,
                    model.getName().replaceAll(" ", "_") + ext, data));

            // The file in private storage is exposed through a content URI, and the read grant
            // flag lets the receiving app open it.
            Uri backupUri = FileProvider.getUriForFile(context, "com.zenrevo.spider.fileprovider", f);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("message/rfc822");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, backupUri);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.backup_details_view_share_title)));
        }
    }

    private static boolean validateDriveType(String sourceDrive, String compareDrive) {
        boolean result = false;

        if (isValidInput(sourceDrive, compareDrive)) {
            // Compares characters 0 to 3 of each string after trimming surrounding whitespace.
            String source = StringUtils.substring(sourceDrive, 0, DRIVE_TYPE_CUTOFF).trim();
            String compare = StringUtils.substring(compareDrive, 0, DRIVE_TYPE_CUTOFF).trim();
            result = StringUtils.equals(source, compare);
        } else {
            Log.w(TAG, "validateDriveType(), not valid input " + sourceDrive + "," + compareDrive);
        }

        return result;
    }

    private static boolean validateDriveControlBoardType(String sourceDrive, String compareDrive) {
        boolean result = false;

        if (isValidInput(sourceDrive, compareDrive)) {
            String source = StringUtils.substring(sourceDrive, DRIVE_TYPE_CUTOFF, DRIVE_CONTROL_BOARD_CUTOFF).trim();
            String compare = StringUtils.substring(compareDrive, DRIVE_TYPE_CUTOFF, DRIVE_CONTROL_BOARD_CUTOFF).trim();
            // A fifth character that trims to empty on either side counts as a mismatch, even when
            // both sides are blank.
            if (isValidControlBoardInput(source, compare)
                    && StringUtils.equals(source, compare)) {
                result = true;
            }
        } else {
            Log.w(TAG, "validateDriveType(), not valid input " + sourceDrive + "," + compareDrive);
        }

        return result;
    }

    private static boolean isValidInput(String sourceDrive, String compareDrive) {
        // Both strings need at least five characters so that both substrings are complete.
        return sourceDrive.length() >= DRIVE_CONTROL_BOARD_CUTOFF
                && compareDrive.length() >= DRIVE_CONTROL_BOARD_CUTOFF;
    }

    private static boolean isValidControlBoardInput(String source, String target) {
        return !source.isEmpty() && !target.isEmpty();
    }
}
