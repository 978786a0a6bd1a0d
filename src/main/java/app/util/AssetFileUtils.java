package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.Drivetune;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Singleton with helpers for copying assets, making temp files, deleting trees and reading file
 * names and text.
 */
public class AssetFileUtils {

    private static final String logTag = AssetFileUtils.class.getSimpleName();

    private static AssetFileUtils instance = null;

    /**
     * Private constructor to avoid direct instantiation.
     */
    private AssetFileUtils() {
        // Nothing here
    }

    /**
     * Copies bytes from InputStream 'in' to OutputStream 'out'
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies until end of stream in 1 KB chunks. Neither stream is closed here; the caller
        // owns both.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static synchronized AssetFileUtils getInstance() {
        if (instance == null) {
            instance = new AssetFileUtils();
        }
        return instance;
    }

    /**
     * Read characters from the input stream
     *
     * @param inputStream Stream to read.
     * @return String with the read lines, each one followed by a newline.
     */
    private String readTextStream(InputStream inputStream) {

        StringBuilder stringBuilder = new StringBuilder();

        try {
            // The reader is never closed and uses the platform default charset. Read errors are
            // logged and whatever was read so far is returned.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            Logger.logErrorWithThrowable(logTag, "Can't load Assets text file.", e);
        }
        return stringBuilder.toString();
    }

    /**
     * Copy an asset file into the newFileName file
     * (will overwrite an existent file with the same name).
     *
     * @param assetsManager Asset manager to read from.
     * @param filename Asset path.
     * @param newFileName Destination file path.
     * @return true if file was copied, false otherwise.
     */
    public boolean copyAsset(AssetManager assetsManager, String filename, String newFileName) {
        boolean result = false;

        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetsManager.open(filename);
            // Creating the file first does not stop an existing file from being overwritten,
            // because FileOutputStream truncates it.
            new File(newFileName).createNewFile();
            out = new FileOutputStream(newFileName);

            copyStream(in, out);
            result = true;
        } catch (Exception e) {
            Logger.logErrorWithThrowable(logTag, "Error when copyAsset from [" + filename + "] to [" + newFileName + "].", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Flush and close share one try with the input close, so a failure closing the
                    // input skips closing the output.
                    out.flush();
                    out.close();
                }
            } catch (IOException ioe) {
                Logger.logWarningWithThrowable(logTag, "Can't close the streams", ioe);
            }

        }
        return result;
    }

    /**
     * Copy an asset folder and his contents to the destination folder.
     *
     * @param assetsManager Asset manager to read from.
     * @param sourceAssetFolder Asset folder path.
     * @param destinationFolder Destination folder path.
     * @return true if every file was copied, false otherwise.
     */
    public boolean copyAssetFolder(AssetManager assetsManager, String sourceAssetFolder, String destinationFolder) {

        boolean result = true;

        try {
            String[] files = assetsManager.list(sourceAssetFolder);

            // Make the folder.
            new File(destinationFolder).mkdirs();

            // Copy the files and folders and files inside him
            for (String file : files) {

                // Copy the asset files.
                if (file.contains(".")) {
                    // Using &= lets the copy go on after a failure while the result still records
                    // that something failed.
                    result &= copyAsset(assetsManager,
                            sourceAssetFolder + File.separator + file,
                            destinationFolder + File.separator + file);
                } else {
                    // Asset folders do not have "." into the name. Recursive call.
                    result &= copyAssetFolder(assetsManager,
                            sourceAssetFolder + File.separator + file,
                            destinationFolder + File.separator + file);
                }
            }

        } catch (Exception e) {
            Logger.logErrorWithThrowable(logTag, "Error when copyAssetFolder from [" + sourceAssetFolder + "] to [" + destinationFolder + "].", e);
            result = false;
        }
        return result;
    }

    public File createTempFile(Context context, InputStream in, String fileName, String ext)
            throws IOException {
        // Passing null for subDirRoot writes straight into the external cache dir.
        return createTempFileInDir(context, in, fileName, ext, null);
    }

    public File createTempFileInDir(Context context, InputStream in, String fileName, String ext, String subDirRoot) throws IOException {
        File outDir;

        if (subDirRoot != null && !subDirRoot.isEmpty()) {
            outDir = new File(context.getExternalCacheDir(), subDirRoot);
        } else {
            outDir = context.getExternalCacheDir();
        }

        // getExternalCacheDir may return null. createTempFile then falls back to the default temp
        // directory.
        if (outDir != null) {
            outDir.mkdirs();
        }

        // The prefix must be at least three characters or File.createTempFile throws.
        File outFile = File.createTempFile(fileName, ext, outDir);

        // The input stream is closed together with the output stream.
        try (InputStream source = in; FileOutputStream fout = new FileOutputStream(outFile)) {
            byte[] buff = new byte[4096];
            int readed;
            while ((readed = in.read(buff)) != -1) {
                fout.write(buff, 0, readed);
            }
            fout.flush();
        }
        // Deletion on exit only happens when the JVM exits normally, so files can be left behind.
        outFile.deleteOnExit();

        return outFile;
    }

    /**
     * Deletes the File given and if it is Directory with all its children files .
     *
     * @param fileToDelete path of the File to delete.
     * @throws IOException if a file can't be deleted.
     */
    public void deleteRecursively(File fileToDelete) throws IOException {
        // Children are deleted before the directory itself, because a non-empty directory cannot
        // be deleted.
        if (fileToDelete.isDirectory()) {
            File[] files = fileToDelete.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        }
        // A path that no longer exists is not an error.
        if (fileToDelete.exists() && !fileToDelete.delete()) {
            throw new IOException("Failed to delete " + fileToDelete);
        }
    }

    /**
     * Returns the real File name (DISPLAY_NAME) from the Uri
     *
     * @param contentResolver Resolver.
     * @param uri Uri to the File.
     * @return Display name (only filename with extension) or null.
     */
    public String queryDisplayName(ContentResolver contentResolver, Uri uri) {
        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        String displayName = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (columnIndex >= 0) {
                    displayName = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return displayName;
    }

    /**
     * Resolve the filename from the Uri.
     *
     * @param context Context.
     * @param uri Uri to the File.
     * @return the file name.
     */
    public String resolveFileName(Context context, Uri uri) {

        String result = null;
        // Only content URIs are queried. Any other scheme, or a query with no display name, falls
        // back to the last segment of the path.
        if (Objects.equals(uri.getScheme(), "content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex >= 0) {
                        result = cursor.getString(columnIndex);
                    }
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            assert result != null;

            // lastIndexOf gives -1 when there is no slash, so cut is 0 and the whole path is kept.
            // The -1 check can never be true.
            int cut = result.lastIndexOf('/') + 1;
            if (cut != -1) {
                result = result.substring(cut);
            }
        }
        return result;
    }

    /**
     * Load a text file from the assets folder.
     *
     * @param assetPath Asset path
     * @return content or null in case of file error.
     */
    public String loadAssetText(String assetPath) {
        String result = null;

        InputStream inputStream = null;
        try {
            // Opening the asset needs the application singleton to be created already.
            inputStream = Drivetune.getInstance().getAssets().open(assetPath);
            result = readTextStream(inputStream);
        } catch (IOException ioException) {
            Logger.logErrorWithThrowable(logTag, "Error loading the asset file [" + assetPath + "]", ioException);
        }
        return result;
    }

    /**
     * Load a text file from the files system.
     *
     * @param filePath File path
     * @return content or null in case of file error.
     */
    public String loadTextFile(String filePath) {
        String result = null;

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);

            result = readTextStream(inputStream);
        } catch (FileNotFoundException exception) {
            Logger.logErrorWithThrowable(logTag, "Error loading the text file [" + filePath + "]", exception);
        }
        return result;
    }

    /**
     * Writes data to backup_files under the first external files dir. Returns null if that dir is
     * unavailable or any write fails.
     */
    public File storeToPrivateStorage(Context context, String filename, byte[] data){

        File file;

        FileOutputStream fileOutputStream = null;
        try {
            File[] storagePaths = ContextCompat.getExternalFilesDirs(context, null);
            // Entry 0 is the primary external storage; it is null when that storage is not
            // mounted.
            if (storagePaths[0] == null) return null;

            File directory = new File(storagePaths[0].getAbsolutePath() + File.separator + "backup_files");
            // mkdirs returns false when the folder already exists, so false here is not an error.
            boolean created = directory.mkdirs();
            Logger.logInfo(logTag, "storeToPrivateStorage(), backup dir created " + created);

            file = new File(directory, filename);

            fileOutputStream = new FileOutputStream(file);

            // write to private storage
            fileOutputStream.write(data);

        } catch (Exception ex) {
            Logger.logDebug(logTag, "storeToPrivateStorage(), failed to write file '" + filename + "', error: " + ex);
            return null;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            catch (Exception ex)
            {
                Logger.logWarning(logTag, "storeToPrivateStorage(), failed to close stream");
            }
        }

        return file;
    }
}
