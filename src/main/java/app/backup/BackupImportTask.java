/*
 * Imports a backup file picked by URI on a background thread and stores it as an imported record
 * in the backup database. Work starts in doInBackground, which passes the first BackupFileRef to
 * buildBackupFromUri. For a support package, that method first copies a nested entry to a cache
 * file. It then reads drive metadata from an XML entry in the zip, rereads the whole selected file
 * through readBytes, and saves it with saveImported. The displayName field links those last two
 * steps: it is set during the build and read when the record is saved. onPostExecute then hands
 * either the record or a ParseException to the ImportCallback on the main thread.
 */
package app.backup;

import android.net.Uri;
import android.os.AsyncTask;

import app.util.AssetFileUtils;
import app.util.ChecksumHelper;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.backup2.BackupDatabase;
import app.backup2.BackupOrigin;
import app.backup2.BackupRecord;

import app.bluetooth.StringIds;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The result type is Object so that one value can carry either a saved BackupRecord or the
 * ParseException that stopped the import back to onPostExecute.
 */
public class BackupImportTask extends AsyncTask<BackupFileRef, Void, Object> {
    private static final String TAG = "z";

    private final ImportCallback listener;
    /**
     * Set from the selected URI inside buildBackupFromUri, before saveImported reads it to build
     * the record's description.
     */
    private String displayName;

    public BackupImportTask(final ImportCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns null if the resolver gives no stream or reading fails; errors are logged rather than
     * thrown, and the caller treats null as a failed import.
     */
    private byte[] readBytes(final Uri uri) {
        InputStream stream = null;
        byte[] bytes = null;

        try {
            stream = Drivetune.getInstance().getContentResolver().openInputStream(uri);
            if (stream != null) {
                // The stream is read until its end. The returned array holds exactly the bytes
                // read.
                bytes = IOUtils.toByteArray(stream);
            }

        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error getting bytes from uri.", e);

        } finally {
            // A failure while closing is only logged, so bytes that were already read are still
            // returned.
            try {
                if (stream != null) {
                    stream.close();
                }

            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Error closing stream.", e);
            }
        }

        return bytes;
    }

    /**
     * Error offset -20 marks a zip, I/O or XML failure; -22 marks that metadata or file bytes were
     * missing after parsing.
     */
    private BackupRecord buildBackupFromUri(final Uri uri, final boolean isSupportPackage) throws ParseException {
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        Uri dcParamsUri = uri;

        if (isSupportPackage) {
            try {
                inputStream = Drivetune.getInstance().getContentResolver().openInputStream(uri);
                zipInputStream = new ZipInputStream(inputStream);

                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    // The outer entry name is matched case-insensitively. Each match overwrites
                    // the same cache file, so the last one wins; with no match, dcParamsUri stays
                    // the original URI.
                    if (entry.getName().equalsIgnoreCase("backupdata.dcparamsbak")) {
                        if (inputStream != null) {
                            byte[] localBuff = new byte[8192];
                            File tmpFile = new File(Drivetune.getInstance().getCacheDir() + "/backupdata.dcparamsbak");

                            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                                int readBytes;
                                // read returns -1 at the end of the current entry, so only that
                                // entry's bytes are copied, not the rest of the archive.
                                while ((readBytes = zipInputStream.read(localBuff)) > 0) {
                                    fos.write(localBuff, 0, readBytes);
                                }
                            }

                            dcParamsUri = Uri.fromFile(tmpFile);
                        }
                    }
                }

            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Failed trying to generate support package from file.", e);
                throw new ParseException(String.format(
                    Drivetune.getInstance().getString(StringIds.importFailedFormat),
                    Drivetune.getInstance().getString(StringIds.supportPackageName)
                ), -20);
            }
        }

        boolean parseSuccess = false;
        String serialNumber = "0000000000";
        String type = null;
        String fwVersion = null;
        String lpVersion = null;

        try {
            // The name is resolved from the URI the user picked, not from the extracted cache
            // file, so the description names the original file.
            displayName = AssetFileUtils.getInstance().resolveFileName(Drivetune.getInstance(), uri);
            inputStream = Drivetune.getInstance().getContentResolver().openInputStream(dcParamsUri);
            zipInputStream = new ZipInputStream(inputStream);

            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // Unlike the outer support-package entry, this name must match exactly, including
                // case.
                if (entry.getName().equals("parameters.dcparams")) {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    // Never resolve external entities from imported files.
                    documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                    Document document = documentBuilder.parse(zipInputStream);
                    document.getDocumentElement().normalize();

                    // Only the first DriveProperties element node is used; the loop breaks as soon
                    // as one has been read.
                    NodeList nodeList = document.getElementsByTagName("DriveProperties");
                    for (int i = 0; i < nodeList.getLength(); ++i) {
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;

                            Node fwVersionNode = element.getElementsByTagName("SystemSoftwareVersion").item(0);
                            Node lpVersionNode = element.getElementsByTagName("LoadingPackageVersion").item(0);
                            Node typeNode = element.getElementsByTagName("ProductFamily").item(0);
                            Node serialNumberNode = element.getElementsByTagName("SerialNumber").item(0);

                            // A missing child tag gives an empty string rather than null, so a
                            // DriveProperties element with no children still passes the check
                            // below with empty values.
                            fwVersion = (fwVersionNode != null ? fwVersionNode.getTextContent() : "");
                            lpVersion = (lpVersionNode != null ? lpVersionNode.getTextContent() : "");
                            type = (typeNode != null ? typeNode.getTextContent() : "");
                            serialNumber = (serialNumberNode != null ? serialNumberNode.getTextContent() : "");
                            parseSuccess = true;
                            break;
                        }
                    }

                    // Stops scanning later zip entries once metadata has been found.
                    if (parseSuccess) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Failed trying to generate backup from file.", e);
            throw new ParseException(String.format(
                Drivetune.getInstance().getString(StringIds.importFailedFormat),
                Drivetune.getInstance().getString(StringIds.backupName)
            ), -20);

        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();

                } catch (Exception e) {
                    Logger.logErrorWithThrowable(TAG, "Error closing Zip.", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (Exception e) {
                    Logger.logErrorWithThrowable(TAG, "Error closing stream.", e);
                }
            }
        }

        // Rereads the original URI, so the stored data is the whole selected file; for a support
        // package that is the outer zip, not the extracted entry.
        byte[] fileBytes = readBytes(uri);

        // Null values here mean either that no DriveProperties element was found or that the read
        // failed; both end in offset -22.
        if (fileBytes != null && fwVersion != null && type != null && lpVersion != null) {
            String name;
            Date now = new Date();

            // For example, type "Family A" gives a name beginning "Family_A_", followed by the
            // display date with its spaces also turned into underscores.
            name = type + "_" + BackupUtils.formatDisplayDate(now);
            name = name.replaceAll(" ", "_");

            return saveImported(serialNumber, name, fwVersion, lpVersion, type, fileBytes, isSupportPackage);
        }

        throw new ParseException(String.format(
            Drivetune.getInstance().getString(StringIds.importFailedFormat),
            Drivetune.getInstance().getString(StringIds.backupName)
        ), -22);
    }

    /**
     * The record gets the current time, the SHA-256 of the full file bytes, and the imported
     * origin. The same object that was passed to addBackup is returned, and the id from addBackup
     * is not used.
     */
    private BackupRecord saveImported(
        final String serialNumber,
        final String name,
        final String fwVersion,
        final String lpVersion,
        final String type,
        final byte[] data,
        final boolean isSupportPackage
    ) {
        Date now = new Date();
        String desc = "";
        // The description stays empty when no file name could be resolved.
        if (displayName != null && !displayName.isEmpty()) {
            desc = String.format(Drivetune.getInstance().getString(StringIds.importedFromFormat), displayName);
        }

        BackupDatabase db = BackupDatabase.getInstance(Drivetune.getInstance());
        String hash = ChecksumHelper.getInstance().computeBytesSha256(data);
        BackupRecord record = new BackupRecord(
            serialNumber, name, type, fwVersion, lpVersion, now, desc, data, hash, BackupOrigin.ORIGIN_IMPORTED, isSupportPackage
        );

        db.addBackup(record);

        return record;
    }

    /**
     * Imports the first referenced backup file.
     *
     * @param backupRefs {@link BackupFileRef} references of backups to be imported.
     * @return Either a {@code BackupRecord} with imported backup, or a {@code ParseException}
     *         specifying any errors that might have occurred.
     */
    protected Object importInBackground(final BackupFileRef... backupRefs) {
        try {
            // Only the first reference is read, and its enabled flag is passed on as the
            // support-package switch.
            BackupFileRef fileRef = backupRefs[0];
            return buildBackupFromUri(fileRef.uri, fileRef.enabled);

        } catch (ParseException e) {
            // The exception is returned as a value, not rethrown, so it reaches the main thread as
            // the task result.
            return e;
        }
    }

    @Override
    protected Object doInBackground(final BackupFileRef... backups) {
        return importInBackground(backups);
    }

    @Override
    protected void onPostExecute(final Object importResult) {
        super.onPostExecute(importResult);

        // A result that is not a BackupRecord goes to the failure path; anything other than a
        // ParseException is replaced with a generic one at offset -1.
        if (importResult instanceof BackupRecord) {
            listener.onImportSucceeded((BackupRecord) importResult);

        } else {
            listener.onImportFailed(
                importResult instanceof ParseException
                    ? (ParseException) importResult
                    : new ParseException("Unknown Error when importing backup file", -1)
            );
        }
    }

    //*************************************************** //
    //                     Listener                       //
    //*************************************************** //

    public interface ImportCallback {
        /**
         * For each executed task, onPostExecute calls exactly one of these two methods on the main
         * thread.
         */
        void onImportSucceeded(final BackupRecord backup);
        void onImportFailed(final ParseException e);
    }
}
