/*
 * Stores byte content as a pair of files in one directory: a .blob file with the raw bytes and a
 * .meta file with this JSON object's text. That text holds the display name, the blob file name, a
 * SHA-256 checksum, the MIME type and a temporary flag. create writes both files and returns the
 * descriptor, and listFiles rebuilds descriptors by reading every .meta file through parse.
 * deleteFile removes one pair by blob-name prefix, and deleteTempFiles removes every file whose
 * name marks it temporary. A descriptor keeps its state only in the JSONObject entries it extends,
 * which the getters read back.
 */
package com.zenrevo.spider.app_modules.core.messaging;

import app.util.ChecksumHelper;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.io.TextStreamsKt;
import org.apache.commons.io.FilenameUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because it extends JSONObject, toString gives exactly the text written to the .meta file, and
 * parse can read that text back.
 */
public class ModuleFileDescriptor extends JSONObject {
    private static final String TAG = "ModuleFileDescriptor";
    private static final String BLOB_FILE_SUFFIX = ".blob";
    private static final String META_FILE_SUFFIX = ".meta";
    private static final String BLOB = "blob";
    private static final String SHA256 = "sha256Checksum";
    private static final String MIME = "mime";
    private static final String NAME = "name";
    private static final String TMP = "isTemporary";
    /**
     * Blob names starting with this prefix mark a temporary pair; both the isTemporary flag and
     * deleteTempFiles depend on it.
     */
    private static final String TMP_FILE_PREFIX = "tmp_";


    /**
     * The temporary flag is recomputed from the blob name rather than passed in, so parse ignores
     * any isTemporary value stored in the meta JSON.
     */
    private ModuleFileDescriptor(String name, String blob,
            String sha256Checksum, String mime) throws JSONException {
        this.put(NAME, name).put(BLOB, blob).put(SHA256, sha256Checksum).put(MIME, mime)
                .put(TMP, blob.startsWith(TMP_FILE_PREFIX));
    }

    private static void LogDeletionResult(String name, boolean result) {
    }

    public static ModuleFileDescriptor create(File directory, byte[] data, String name, String mime,
            boolean isPermanent)
            throws IOException {
        // A temporary file gets tmp_ plus a random UUID as its prefix; createTempFile then adds
        // random digits and .blob, giving a name unique within directory.
        final String prefix = (isPermanent ? "" : TMP_FILE_PREFIX) + UUID.randomUUID();
        // The meta file takes the blob's name, so both start with the blob prefix that matches() and
        // deleteFile look for.
        final File dataFile = File.createTempFile(prefix, BLOB_FILE_SUFFIX, directory);
        final File metaFile = new File(directory, dataFile.getName().replace(BLOB_FILE_SUFFIX, META_FILE_SUFFIX));
        // Temporary pairs are also removed when the JVM exits normally.
        if (!isPermanent) {
            dataFile.deleteOnExit();
            metaFile.deleteOnExit();
        }
        ModuleFileDescriptor moduleFileDescriptor = null;
        // An IOException while writing the blob goes to the caller; any failure after this point
        // deletes both files, logs it and returns null instead.
        writeFile(dataFile, data);
        try {
            // The checksum is computed over the in-memory bytes, and the meta file holds this
            // object's JSON text, so listFiles can later rebuild an equal descriptor.
            moduleFileDescriptor = new ModuleFileDescriptor(name, dataFile.getName(),
                    ChecksumHelper.getInstance().computeBytesSha256(data), mime);
            writeFile(metaFile, moduleFileDescriptor.toString().getBytes());
        } catch (Exception e) {
            dataFile.delete();
            metaFile.delete();
            Logger.logErrorWithThrowable(TAG, "Preparation of a file failed", e);
            return null;
        }
        return moduleFileDescriptor;
    }

    /**
     * Deletes every file in directory whose name starts with the descriptor's blob name minus
     * .blob, which covers the blob and its meta file. Returns the outcome of the last matching
     * delete, or false if nothing matched, directory is null or the listing fails; listFiles()
     * returns null for a missing or unreadable directory, and the resulting exception is caught
     * here.
     */
    public static boolean deleteFile(File directory, ModuleFileDescriptor descriptor) {
        if (directory == null) {
            return false;
        }
        boolean result = false;
        try {
            for (File f : directory.listFiles()) {
                final String fileName = f.getName();
                if (descriptor.matches(f)) {
                    result = f.delete();
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error reading files from: " + directory, e);
            return false;
        }
        LogDeletionResult(descriptor.optString(NAME), result);
        return result;
    }


    /**
     * Deletes every file whose name begins with tmp_, blob and meta alike, so all temporary pairs
     * go regardless of descriptor; errors are logged, not thrown.
     */
    public static void deleteTempFiles(File directory) {
        if (directory == null) {
            return;
        }
        try {
            for (File f : directory.listFiles()) {
                final String fileName = f.getName();
                if (!fileName.startsWith(TMP_FILE_PREFIX)) {
                    continue;
                }
                final boolean result = f.delete();
                LogDeletionResult(fileName, result);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error deleting files from: " + directory, e);
        }
    }

    /**
     * Builds one descriptor per .meta file. A single unreadable or malformed meta file, or a
     * failed listing, makes the whole call return null rather than a partial list; an empty
     * directory gives an empty list.
     */
    public static List<ModuleFileDescriptor> listFiles(File directory) {
        if (directory == null) {
            return null;
        }
        final List<ModuleFileDescriptor> descriptors = new ArrayList<>();
        try {
            for (File f : directory.listFiles()) {
                if (!f.getName().endsWith(META_FILE_SUFFIX)) {
                    continue;
                }
                try (Reader reader = new FileReader(f)) {
                    final String s = TextStreamsKt.readText(reader);
                    descriptors.add(parse(new JSONObject(s)));
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error reading files from: " + directory, e);
            return null;
        }
        return descriptors;
    }

    /**
     * Each of the four keys must be present as a string, or JSONException is thrown.
     */
    public static ModuleFileDescriptor parse(JSONObject json)
            throws JSONException {
        return new ModuleFileDescriptor(json.getString(NAME), json.getString(BLOB),
                json.getString(SHA256), json.getString(MIME));
    }

    private static void writeFile(File f, byte[] data) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(data);
        }
    }

    public String getBlob() throws JSONException {
        return this.getString(BLOB);
    }

    /**
     * Taken from the display name, not the blob name: "photo.jpg" gives "jpg", and a name without
     * a dot gives an empty string.
     */
    public String getExtension() throws JSONException {
        return FilenameUtils.getExtension(getName());
    }

    public String getMime() throws JSONException {
        return this.getString(MIME);
    }

    public String getName() throws JSONException {
        return this.getString(NAME);
    }

    public String getSha256Checksum() throws JSONException {
        return this.getString(SHA256);
    }

    public boolean isTemporary() throws JSONException {
        return this.getBoolean(TMP);
    }

    /**
     * Example: blob tmp_<uuid>123.blob becomes the prefix tmp_<uuid>123, which both
     * tmp_<uuid>123.blob and tmp_<uuid>123.meta start with.
     */
    public boolean matches(File f) throws JSONException {
        final String prefix = getBlob().replaceAll(BLOB_FILE_SUFFIX, "");
        return f.getName().startsWith(prefix);
    }

}
