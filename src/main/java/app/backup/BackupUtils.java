package app.backup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.backup2.BackupRecord;
import app.bluetooth.StringIds;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import app.util.AssetFileUtils;
import com.zenrevo.spider.utility.AppConstants;
import app.util.Logger;

import com.zenrevo.spider.driveapi.DriveApiWrapper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides utility functions for backup related operations, like
 * filename generation and date parsing.
 */
public abstract class BackupUtils {
    private static final String TAG = "r";

    /**
     * Timestamp format in yyyyMMddHHmmss format. Both formats are shared by the backup threads,
     * so each use locks the format.
     */
    private static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyyyMMddHHmmss", AppConstants.DEFAULT_LOCALE);

    /**
     * Display format for timestamps YYYY-MM-DD HH:MM:SS format
     */
    private static final DateFormat displayFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConstants.DEFAULT_LOCALE);

    /**
     * Generates a sanitized file name for a given {@link BackupRecord}.
     *
     * The method replaces spaces in the model name with underscores and slashes with dashes. If
     * the serial number and the suffix leave no room within 100 characters, the name is omitted
     * and only the serial number, truncated if needed, is used, followed by the corresponding
     * filename suffix.
     *
     * @param model The target {@link BackupRecord} object.
     *
     * @throws IllegalArgumentException Thrown if the model is null.
     *
     * @return a sanitized file name for a given {@link BackupRecord}
     */
    public static String fileName(BackupRecord model) {
        if (model == null) {
            throw new IllegalArgumentException("The model can't be null.");
        }

        // Spaces become underscores and slashes become dashes, so the model name cannot create
        // path separators.
        String name = model.getName().replaceAll(" ", "_").replaceAll("/", "-");
        String serialNumber = model.getDriveSerialNumber();
        StringBuilder builder = new StringBuilder();
        String fileSuffix = model.getBackupFileType().getSuffix();

        int fileNameMaxLength = 100;
        // The 1 counts the underscore before the serial. Example: serial length 10 and suffix
        // ".dcparamsbak" (12) leave 100-10-12-1 = 77 characters for the name.
        boolean includedSerialNumber =
                serialNumber.length() + fileSuffix.length() + 1 < fileNameMaxLength;
        if (includedSerialNumber) {
            int maxLength =
                    fileNameMaxLength - serialNumber.length() - fileSuffix.length() - 1;
            if (name.length() > maxLength) {
                builder.append(name.substring(0, maxLength));
            } else {
                builder.append(name);
            }
            builder.append("_").append(serialNumber);
        } else {
            // When the serial does not fit, the name and underscore are dropped and the serial is
            // cut to what leaves room for the suffix.
            int maxLength = fileNameMaxLength - fileSuffix.length();
            if (serialNumber.length() > maxLength) {
                builder.append(serialNumber.substring(0, maxLength));
            } else {
                builder.append(serialNumber);
            }
        }

        builder.append(fileSuffix);

        return builder.toString();
    }

    /**
     * Compares the backupFw and backupDriveType against connected drive and returns if fully compatible or partial compabile or not at all
     *
     * @param backupFw - backup firmware version
     * @param backupDriveType - backup drive type, may be null
     *
     * @return CompatibilityLevel: compatible, partial compatible or not compatible
     *
     * @see CompatibilityLevel
     */
    public static CompatibilityLevel getCompatibility(String backupFw, String backupDriveType) {
        if (backupFw == null) {
            throw new IllegalArgumentException("the backupFw can't be null");
        }

        // A null drive type becomes empty, which skips the drive type check below.
        if(backupDriveType == null){
            backupDriveType = "";
        }

        // With no connected drive info, both values compare as empty strings.
        String driveFw =
                DriveModel.getInstance().getDrive() != null
                        ? DriveModel.getInstance().getDrive().getDriveFirmwareVersion()
                        : "";
        String driveType =
                DriveModel.getInstance().getDrive() != null
                        ? DriveModel.getInstance().getDrive().getDriveType()
                        : "";

        // A drive type mismatch wins over any firmware comparison.
        if(!backupDriveType.equals("")) {
            if (!StringUtils.equals(backupDriveType, driveType)) {
                return CompatibilityLevel.NOT_COMPATIBLE;
            }
        }

        backupFw = StringUtils.substring(backupFw, 0, 5);
        backupFw = backupFw.trim();

        driveFw = StringUtils.substring(driveFw, 0, 5);
        driveFw = driveFw.trim();

        if (StringUtils.equals(backupFw, driveFw)) {
            return CompatibilityLevel.COMPATIBLE;
        } else {
            return CompatibilityLevel.PARTIAL_COMPATIBILITY;
        }
    }

    /**
     * Parse date in yyyyMMddHHmmss
     *
     * @param dateString the date String.
     * @throws IllegalArgumentException if the string is null, empty or whitespace.
     *
     * @return date if parsing successfull, otherwise null
     */
    public static Date parseDate(String dateString) {
        // Blank input throws, while a non-blank unparseable string yields null.
        if(StringUtils.isBlank(dateString)) {
            throw new IllegalArgumentException("The dateString is invalid.");
        }

        Date result = null;
        try {
            synchronized (timestampFormat) {
                result = timestampFormat.parse(dateString);
            }
        } catch (Exception ex) {
            // unparseable dates give null
        }

        return result;
    }

    /**
     * Formats a {@link Date} object to string in the format yyyyMMddHHmmss.
     *
     * @param date the date to be formatted.
     *
     * @return the string representation of the date if a valid date was provided,
     *         an empty string otherwise.
     */
    public static String formatTimestamp(Date date){
        if(date == null) {
            return "";
        }

        synchronized (timestampFormat) {
            return timestampFormat.format(date);
        }
    }

    /**
     * Formats a drive version pair of string in the format 0.0.0->0.0.0
     *
     * @param backupFw - backup firmware version
     *
     * @return version pair string
     */
    public static String getVersionPair(String backupFw) {
        if (backupFw == null) {
            throw new IllegalArgumentException("the backupFw can't be null");
        }

        String driveFw =
                DriveModel.getInstance().getDrive() != null
                        ? DriveModel.getInstance().getDrive().getDriveFirmwareVersion()
                        : "";

        // Uses the same five-character trim as getCompatibility, so the pair shows exactly what
        // was compared.
        backupFw = StringUtils.substring(backupFw, 0, 5);
        backupFw = backupFw.trim();

        driveFw = StringUtils.substring(driveFw, 0, 5);
        driveFw = driveFw.trim();

        return String.valueOf(backupFw + "->" + driveFw);
    }

    /**
     * Format backup time
     *
     * @param date the date to be formatted, may be null
     *
     * @return the date format in the way: yyyy-MM-dd HH:mm:ss, or an empty string for null
     *
     */
    public static String formatDisplayDate(Date date) {
        if(date != null)
            synchronized (displayFormat) {
                return displayFormat.format(date);
            }

        return "";
    }

    /**
     * Returns whether a backup is fully compatible with the connected drive.
     *
     * @param backupFw backup firmware version
     * @param backupDriveType backup drive type
     *
     * @return true if the compatibility level is {@link CompatibilityLevel#COMPATIBLE}
     */
    public static boolean isCompatible(String backupFw, String backupDriveType) {
        if (StringUtils.isBlank(backupFw)) {
            throw new IllegalArgumentException("The backupfw can't be null, empty or whitepace");
        }

        // Unlike getCompatibility, a blank drive type is rejected here instead of skipping the
        // drive type check.
        if (StringUtils.isBlank(backupDriveType)) {
            throw new IllegalArgumentException("The backupDriveType can't be null, empty or whitepace");
        }
        return BackupUtils.getCompatibility(backupFw, backupDriveType)
                == CompatibilityLevel.COMPATIBLE;
    }

    public static String getPrefix(String item) {
        String val = "";
        // Strings shorter than four characters give an empty prefix, never a partial one.
        if(StringUtils.isBlank(item) ||
                item.length() < 4) {
            return val;
        }

        try
        {
            val = item.substring(0 , 4);
        }
        catch (Exception ex)
        {
            Logger.logErrorWithThrowable(TAG, "Error getting loading package name", ex);
        }

        return val;
    }

    /**
     * Checks if a backup restore must wait until the drive is switched to local control: the
     * drive supports restore on local, is remotely controlled or running, and is not a demo.
     * No drive, or a failed capabilities lookup, counts as not supported.
     *
     * @return true if the restore needs local control and must be refused for now, otherwise false.
     */
    public static boolean requiresLocalControl() {
        DriveApiWrapper apiWrapper = DriveApiWrapper.getInstance();
        Drive driveInfo = DriveModel.getInstance().getDrive();
        boolean restoreOnLocalSupported = false;

        if (driveInfo != null) {
            try {
                restoreOnLocalSupported = apiWrapper
                        .getCapabilities(driveInfo.getDriveType())
                        .isRestoreOnLocal();
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG,
                        "Exception when getting drive capabilities.",
                        e);
            }
        }

        // Needs drive support, a drive that is remotely controlled or running, and a drive that is
        // not a demo.
        return restoreOnLocalSupported &&
                (!apiWrapper.isLocal() || apiWrapper.isRunning()) &&
                (driveInfo == null
                        || !driveInfo.isDemo());
    }

    public static void shareBackup(BackupRecord model, Context context) {

        if (model == null) {
            throw new IllegalArgumentException("The model can't be null.");
        }

        if (context == null) {
            throw new IllegalArgumentException("The context can't be null.");
        }

        String backupFileName = fileName(model);

        // The file is written to private storage and exposed through the FileProvider, not through
        // a raw file path.
        File backupFile =
                AssetFileUtils.getInstance().storeToPrivateStorage(context, backupFileName, model.getData());

        Uri backUri = FileProvider
                .getUriForFile(context,
                        "com.zenrevo.spider.fileprovider",
                        Objects.requireNonNull(backupFile));

        // Export backup data to a file for sharing
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        // Lets the receiving app read the content URI without any storage permission.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, backUri);

        context.startActivity(Intent.createChooser(sendIntent, context.getString(StringIds.share_via)));
    }

    /**
     * Checks if an id is blank or in the fixed list of parameter ids.
     * @param id the parameter id
     * @return true if the id is blank or listed, otherwise false
     */
    public static boolean isExcluded(String id) {
        String[] values = { "ACRL", "AWCL", "AWIL", "ACDL", "AOAL", "BCTL",
                "ASPL", "ARPL", "AOIL", "AOSL", "AOLL", "AODL",
                "ATBF", "AESL", "ATCL", "APCL"
        };

        // Blank ids count as excluded, the same as the listed ones.
        if (StringUtils.isBlank(id))
            return true;
        return Arrays.asList(values).contains(id);
    }

}
