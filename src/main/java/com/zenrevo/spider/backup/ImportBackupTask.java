/*
 * Imports a backup or support package that the user picked as a content Uri. On a background
 * thread it finds parameters.dcparams inside a zip, reads drive properties from its XML and stores
 * the whole picked file in the backup database. For a support package, the outer zip is first
 * searched for backupdata.dcparamsbak, which is extracted to the cache directory and then searched
 * for the parameters file. doInBackground returns either the saved BackupData or a ParseException,
 * and onPostExecute passes that result to the ImportBackupTaskCallback on the main thread.
 */
package com.zenrevo.spider.backup;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.backup.database.BackupData;
import com.zenrevo.spider.backup.database.BackupDbHelper;
import app.util.AssetFileUtils;
import app.util.ChecksumHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImportBackupTask extends AsyncTask<ImportTaskParams, Void, Object> {
    /**
     * Entry name inside the parameters zip, matched exactly, including case.
     */
    static final private String PARAM_FILE_NAME = "parameters.dcparams";
    /**
     * Entry name inside a support package, matched ignoring case.
     */
    private static final String PARAM_FILE_NAME_IN_DCSUPPORT = "backupdata.dcparamsbak";

    private static final String TAG = ImportBackupTask.class.getSimpleName();

    /**
     * Used as the ParseException error offset, serving as an error code rather than a position:
     * -20 when reading or parsing the file fails, -22 when required drive values are missing.
     */
    private static final int ERROR_PARSING_URI_EXCEPTION = -20;
    private static final int ERROR_MISSING_VALUE_FROM_XML = -22;
    /**
     * Display name of the picked file; parse sets it and saveToDB uses it for the description.
     */
    private String fileName;

    private ImportBackupTaskCallback mCallback;

    /**
     * Receives the outcome on the main thread; every failure arrives as a ParseException.
     */
    public interface ImportBackupTaskCallback {
        void onTaskCompleted(BackupData backupData);

        void onTaskFailed(ParseException exception);
    }

    public ImportBackupTask(ImportBackupTaskCallback callback) {
        super();
        mCallback = callback;
    }

    /**
     * Returns the saved entry, or throws a ParseException whose message is built from string
     * resources.
     */
    private BackupData parse(Uri uri, boolean isSupportPackage) throws ParseException {
        BackupData importedBackup;
        InputStream in = null;
        ZipInputStream zipIn = null;
        // Starts as the picked file; only a support package that contains the backup entry points
        // it at the extracted copy.
        Uri paramsUri = uri;

        if (isSupportPackage) {
            try {
                in = Drivetune.getInstance().getContentResolver().openInputStream(uri);
                zipIn = new ZipInputStream(in);
                ZipEntry zipEntry;

                while ((zipEntry = zipIn.getNextEntry()) != null) {

                    if (zipEntry.getName().equalsIgnoreCase(PARAM_FILE_NAME_IN_DCSUPPORT) && in != null) {
                        byte[] buffer = new byte[8192];
                        int length;

                        // Uses a fixed cache file name, so each support-package import overwrites
                        // the previous extract.
                        File tmp = new File(Drivetune.getInstance().getCacheDir() + "/" + PARAM_FILE_NAME_IN_DCSUPPORT);
                        try (FileOutputStream fos = new FileOutputStream(tmp)) {
                            while ((length = zipIn.read(buffer)) > 0) {
                                fos.write(buffer, 0, length);
                            }
                        }
                        // Parameters are read from the extracted dcparamsbak file, the stored data stays the whole support package
                        paramsUri = Uri.fromFile(tmp);
                    }
                }

            } catch (Exception e) {
                //error reading the .zip
                Log.e(TAG, "Failed trying to generate support package from file.", e);
                throw new ParseException(String.format(Drivetune.getInstance().getString(R.string.backup_create_from_file_parsing_error), Drivetune.getInstance().getString(R.string.backups_support_package_title)), ERROR_PARSING_URI_EXCEPTION);
            }
        }

        // Defaults to ten zeros, but a DriveProperties element without a SerialNumber child sets
        // it to null, and the serial is not among the values checked before saving.
        String driveSerialNumber = "0000000000";
        String driveFirmwareVersion = null;
        String driveType = null;
        String driveLoadingPackageVersion = null;
        try {
            fileName = AssetFileUtils.getInstance().resolveFileName(Drivetune.getInstance(), uri);
            in = Drivetune.getInstance().getContentResolver().openInputStream(paramsUri);
            zipIn = new ZipInputStream(in);
            ZipEntry zipEntry;
            boolean xmlFound = false;
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                if (zipEntry.getName().equals(PARAM_FILE_NAME)) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // Imported files are untrusted, external entities are not resolved
                    try {
                        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {
                        // Parser does not support these features
                    }
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    // Parses straight from the zip stream, which ends at the end of the current
                    // entry.
                    Document doc = dBuilder.parse(zipIn);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("DriveProperties");
                    Node nNode;
                    Element eElement;
                    // Only the first element node named DriveProperties is used, and each missing
                    // child tag leaves its value null.
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        nNode = nList.item(temp);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            eElement = (Element) nNode;

                            Node sfwNode = eElement.getElementsByTagName("SystemSoftwareVersion").item(0);
                            Node lpNode = eElement.getElementsByTagName("LoadingPackageVersion").item(0);
                            Node typeNode = eElement.getElementsByTagName("ProductFamily").item(0);
                            Node snNode = eElement.getElementsByTagName("SerialNumber").item(0);

                            driveFirmwareVersion = (sfwNode != null ? sfwNode.getTextContent() : null);
                            driveLoadingPackageVersion = (lpNode != null ? lpNode.getTextContent() : null);
                            driveType = (typeNode != null ? typeNode.getTextContent() : null);
                            driveSerialNumber = (snNode != null ? snNode.getTextContent() : null);
                            xmlFound = true;
                            break;
                        }
                    }
                    // Stops scanning entries once properties are read; if the parameters entry had
                    // no DriveProperties element, later entries are still checked.
                    if (xmlFound) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed trying to generate backup from file.", e);
            throw new ParseException(String.format(Drivetune.getInstance().getString(R.string.backup_create_from_file_parsing_error), Drivetune.getInstance().getString(R.string.backups_main_view_list_title)), ERROR_PARSING_URI_EXCEPTION);
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (Exception e) {
                    Log.e(TAG, "Error closing Zip.");
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e(TAG, "Error closing stream.");
                }
            }
        }

        // Reads the original Uri again, so the stored data is the whole picked file, not the
        // extracted entry.
        byte[] data = getBytesFromUri(uri);
        // Null data from a failed read, or a missing firmware, type or loading package value, ends
        // in the -22 error. The name joins the drive type and the formatted current date with an
        // underscore and turns every space into an underscore, so type "AB 12" yields "AB_12_"
        // followed by the date.
        if (data != null && driveFirmwareVersion != null && driveType != null && driveLoadingPackageVersion != null) {
            //saves the imported backup to Local DB
            importedBackup = saveToDB(
                    driveSerialNumber,
                    (driveType + "_" + BackupUtilities.getFormattedDate(new Date())).replaceAll(" ", "_"),
                    driveFirmwareVersion,
                    driveLoadingPackageVersion,
                    driveType,
                    data,
                    isSupportPackage
            );
        } else {
            throw new ParseException(Drivetune.getInstance().getString(R.string.backup_create_from_file_parsing_error), ERROR_MISSING_VALUE_FROM_XML);
        }

        return importedBackup;
    }

    /**
     * Returns null instead of throwing when the stream cannot be opened or read, and parse then
     * reports that case.
     */
    private byte[] getBytesFromUri(Uri uri) {
        byte[] data = null;
        InputStream in = null;

        try {

            in = Drivetune.getInstance().getContentResolver().openInputStream(uri);
            if (in != null) {
                data = IOUtils.toByteArray(in);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error getting bytes from uri.");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e(TAG, "Error closing stream.");
                }
            }
        }

        return data;
    }

    /**
     * Builds the entry with source "imported", the current time as its date and the SHA-256 of the
     * bytes as its checksum. It inserts the entry through a new helper and returns the object
     * built here.
     */
    private BackupData saveToDB(String driveSerialNumber, String driveName, String driveFW, String driveLP, String driveType, byte[] backupData, boolean isSupportPackage) {
        String createDate = BackupUtilities.getDBFormattedDate(new Date());

        // Default backup description is the name of the imported backup file
        String description = "";
        if (fileName != null && !fileName.isEmpty()) {
            description = String.format(Drivetune.getInstance().getString(R.string.backup_create_from_file_auto_description), fileName);
        }
        BackupDbHelper backupDbHelper = BackupDbHelper.newInstance(Drivetune.getInstance());

        BackupData importedBackup = new BackupData(driveSerialNumber, driveName, driveType, driveFW, driveLP, createDate,
                description, backupData, ChecksumHelper.getInstance().computeBytesSha256(backupData), "imported", isSupportPackage);
        backupDbHelper.insertBackup(importedBackup);

        return importedBackup;
    }

    /**
     * Reads only the first parameter object; a ParseException becomes the return value so
     * onPostExecute can deliver it.
     */
    @Override
    protected Object doInBackground(ImportTaskParams... importTaskParams) {
        Object retValue;
        try {
            retValue = parse(importTaskParams[0].uri, importTaskParams[0].isSupportPackage);
        } catch (ParseException parseException) {
            retValue = parseException;
        }
        return retValue;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Any other result, including null, is reported as a failure with error offset -1.
        if (o instanceof BackupData) {
            mCallback.onTaskCompleted((BackupData) o);
        } else if (o instanceof ParseException) {
            mCallback.onTaskFailed((ParseException) o);
        } else {
            mCallback.onTaskFailed(new ParseException("Unknown Error when importing backup file", -1));
        }
    }
}
