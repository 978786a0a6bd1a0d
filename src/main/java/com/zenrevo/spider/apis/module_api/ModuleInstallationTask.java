/*
 * Installs module packages (.moduno zip files) in the background and reports progress and the
 * outcome to a ModuleRegistry.InstallListener on the main thread. In default mode it reads bundled
 * modules from the Moduno assets folder and installs only those whose Versions.json version beats
 * the registered one. Otherwise it installs each Uri passed to execute. Each install first reads
 * metadata.json from the zip to learn the module id, then extracts the zip into a directory named
 * after that id under the app data directory, and then saves the metadata with ModuleRegistry.
 * Extraction rejects entries that leave that directory and deletes the directory when a written
 * file is missing afterwards.
 */
package com.zenrevo.spider.apis.module_api;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenrevo.spider.Drivetune;

import app.module.ModuleMetadata;
import app.module.ModuleRegistry;
import app.util.AssetFileUtils;
import app.util.BuildInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ModuleInstallationTask extends AsyncTask<Uri, Integer, Boolean> {
    private static final String TAG = ModuleInstallationTask.class.getSimpleName();
    /**
     * Subfolder of the external cache where bundled assets are copied so FileProvider can serve
     * them as Uris; cleared at the start of each default install.
     */
    private static final String TMP_FOLDER_NAME = "tmpModuno";
    /**
     * Assets folder holding the bundled .moduno files and Versions.json.
     */
    private static final String FOLDER_NAME = "Moduno";

    private final ModuleRegistry.InstallListener mCallback;
    private final boolean mInstallDefaults;

    public ModuleInstallationTask(boolean installDefaultModules,
                                  ModuleRegistry.InstallListener callback) {
        this.mInstallDefaults = installDefaultModules;
        this.mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Uri... params) {
        try {
            // Default mode ignores params; failures inside updateModulesIfNeeded are only logged,
            // so this branch reports success.
            if (mInstallDefaults){
                updateModulesIfNeeded();
            }else {
                if (params != null) {
                    // Progress is numbered from 1 and published before each file: three Uris give
                    // (1,3), (2,3), (3,3).
                    final int total = params.length;
                    int current = 1;
                    for (Uri file: params) {
                        publishProgress(current++, total);
                        final ModuleMetadata moduleInfo = parse(Drivetune.getInstance(), file);
                        // A null result stops the loop and reports failure; modules saved from
                        // earlier Uris stay installed.
                        if (moduleInfo != null) {
                            ModuleRegistry.getInstance().saveModule(moduleInfo);
                        } else {
                            return false;
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException, which parse throws for every install error it catches,
            // becomes false; runtime exceptions from elsewhere are not caught here.
            Log.e(TAG, "Error during installation", e);
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the main thread; values always hold current then total, as both publishProgress
        // calls pass them.
        mCallback.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A null result is treated as failure.
        if (result != null && result) {
            mCallback.onSuccess();
        } else {
            mCallback.onFailure();
        }
    }

    /**
     * Updates the modules that have updates available.
     */
    private void updateModulesIfNeeded() {
        final Drivetune drivetune = Drivetune.getInstance();
        
        //Clears the temporary cache directory.
        try {
            // Leftover temporary copies from an earlier run are removed first; a failed delete,
            // such as for a missing directory, only logs a warning.
            final File cacheDir = new File(drivetune.getExternalCacheDir(), TMP_FOLDER_NAME);
            AssetFileUtils.getInstance().deleteRecursively(cacheDir);
        } catch (IOException e) {
            Log.w(TAG, "Cache directory hasn't been deleted, maybe didn't exist?", e);
        }

        try {
            final AssetManager assetManager = drivetune.getAssets();
            String[] files = assetManager.list(FOLDER_NAME);
            // The total counts every listed asset, including Versions.json and non-.moduno files,
            // so progress reaches its total without that many installs.
            final int size = (files != null) ? files.length : 0;
            final String path = FOLDER_NAME + "/" + "Versions.json"; //NON-NLS
            String strVersions = AssetFileUtils.getInstance().loadAssetText(path);
            // Versions.json maps each .moduno file name to an object with module_id and
            // moduleVersion.
            final JSONObject jsonObjectVersions = new JSONObject(strVersions);

            int count = 1;
            // The catch sits outside the loop, so one failure, such as a file missing from
            // Versions.json, stops all remaining bundled modules.
            for (String eachFile : (files != null ? files : new String[0])) {
                publishProgress(count++, size);
                if (eachFile.endsWith(".moduno")) {//NON-NLS
                    // Each bundled file is copied to the temp folder before its version is
                    // checked, even when it is then skipped.
                    final Uri uri = generateUriFromAssets(drivetune, assetManager, eachFile);
                    final JSONObject jsonObject = jsonObjectVersions.getJSONObject(eachFile);
                    final String moduleId = jsonObject.getString("module_id"); //NON-NLS
                    final String moduleVersion = jsonObject.getString("moduleVersion"); //NON-NLS
                    if (shouldUpdateModule(moduleId, moduleVersion)) {
                        final ModuleMetadata metadata = parse(Drivetune.getInstance(), uri);
                        if (metadata != null) {
                            ModuleRegistry.getInstance().saveModule(metadata);
                            Log.d(TAG, "The module " + moduleId + " has been installed!");
                        } else {
                            Log.e(TAG, "The module " + moduleId + " could not be installed!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error trying to update modules...", e); 
        }
    }

    private Uri generateUriFromAssets(Drivetune drivetune, AssetManager assetManager, String eachFile) throws IOException {
        // FileProvider turns the temp copy into a content Uri and throws if the authority matches
        // no declared provider; asset abc.moduno becomes a temp file with prefix abc and suffix
        // .moduno.
        return FileProvider.getUriForFile(
                drivetune,
                "com.zenrevo.spider.fileprovider",
                AssetFileUtils.getInstance().createTempFileInDir(
                        drivetune,
                        assetManager.open(FOLDER_NAME + "/" + eachFile),
                        eachFile.replace(".moduno", ""), //NON-NLS
                        ".moduno", //NON-NLS
                        TMP_FOLDER_NAME));
    }

    private boolean shouldUpdateModule(String moduleId, String assetsModuleVersion) {
        final ModuleMetadata moduleMetadata = ModuleRegistry.getInstance().getModule(moduleId);
        // A module missing from the registry counts as version 0.0.0, so any bundled version that
        // compares greater installs it.
        final String installedVersion = moduleMetadata != null ? moduleMetadata.getModuleVersion() : "0.0.0"; //NON-NLS

        // Only a strictly greater bundled version installs: bundled 1.2.0 against installed 1.2.0
        // is skipped.
        if (BuildInfo.getInstance().compareVersions(assetsModuleVersion, installedVersion) > 0) {
            return true;
        }
        Log.d(TAG, "The module " + moduleId + " is installed with version " + installedVersion + ", the version " + assetsModuleVersion + " is not greater than the installed one so will be ignored!");
        return false;
    }
    
    private void unzip(Context context, Uri zipFile, File targetDirectory) throws IOException {
        // File.delete removes only a file or an empty directory, so an existing module directory
        // with content keeps its files, and entries with the same names overwrite them.
        final File file = new File(targetDirectory.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        ArrayList<File> files = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(Objects.requireNonNull(context.getContentResolver().openInputStream(zipFile))))) {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Entries are compared by canonical path: for target /data/app/mod, the entry ../other
            // resolves to /data/app/other and is rejected.
            final String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File unzipedFile = new File(targetDirectory, ze.getName());
                // Rejects entries that would be written outside the target directory.
                final String entryPath = unzipedFile.getCanonicalPath();
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator))
                    throw new FileNotFoundException("Entry outside the target directory: " + ze.getName());
                // Parent directories are created per entry because a zip need not list directory
                // entries before their files.
                File dir = ze.isDirectory() ? unzipedFile : unzipedFile.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to create/verify directory: " + dir.getAbsolutePath());
                if (ze.isDirectory()) continue;
                try (FileOutputStream fout = new FileOutputStream(unzipedFile)) {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                }
                // Only regular files are recorded for the existence check in the finally block.
                files.add(unzipedFile);
            }
        } finally {
            // Runs even after an exception; if it throws, its exception replaces the one from the
            // try block.
            if (didFileCopyFailed(files, targetDirectory)) {
                throw new FileNotFoundException(targetDirectory + " module has not been copied properly!");
            }
        }
    }

    //Check if the file have been correctly copied
    private boolean didFileCopyFailed(ArrayList<File> files, File targetDirectory) {
        // The first missing file triggers removal of the whole target directory.
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).exists()) {
                cleanUpInstallations(targetDirectory);
                return true;
                //No longer need to check other files.
            }
        }
        return false;
    }

    /**
     * Reads the zip twice, once for metadata and once to extract, so the Uri must be openable
     * repeatedly; every failure is logged and rethrown as FileNotFoundException.
     */
    protected ModuleMetadata parse(Context context, Uri zipFile) throws FileNotFoundException {
        try {
            // First get module info, to get unique id of module and configure the output directory
            ModuleMetadata moduleInfo = getModuleInfo(context, zipFile);

            // Unzip files
            File outputDir = new File(context.getApplicationInfo().dataDir + File.separator +
                    moduleInfo.getModuleId());
            // Same canonical-path check as uninstall: a module id such as ../x, or an empty id,
            // would not give a subdirectory of the data directory and is rejected.
            final String basePath = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            if (!outputDir.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new FileNotFoundException("Invalid module id: " + moduleInfo.getModuleId());
            }

            unzip(context, zipFile, outputDir);
            Log.d(TAG, "Unzip successful!");

            return moduleInfo;
        } catch (Exception e) {
            Log.e(TAG, "Unzip error!! ", e); //NON-NLS
            throw new FileNotFoundException("Unzip Error, file not copied.");
        }
    }

    //Removes the directory and all its contents.
    private void cleanUpInstallations(File root) {
        try {
            // Deletion runs as a separate rm -r process that exec does not wait for; errors
            // starting it are only logged.
            final String[] command = {"rm", "-r", root.getAbsolutePath()}; //NON-NLS
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            Log.e(TAG, "Directory hasn’t been cleaned correctly", e);
        }
    }

    private ModuleMetadata getModuleInfo(Context context, Uri zipFile) throws ParseException {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(context.getContentResolver().openInputStream(zipFile)));
            ZipEntry ze;
            final byte[] buffer = new byte[8192];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                // Only an entry named exactly metadata.json at the zip root matches; a copy in a
                // subfolder such as mod/metadata.json is ignored.
                if ("metadata.json".equals(filename)) {//NON-NLS
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((count = zis.read(buffer)) != -1) {
                        // Bytes are decoded with the platform default charset.
                        stringBuilder.append(new String(buffer, 0, count));
                    }
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    return ModuleMetadata.fromJson(jsonObject);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parsing error error!! ", e); //NON-NLS
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Error closing the zis!! ", e); //NON-NLS
            }
        }
        // Reached when no metadata.json entry exists or reading or parsing it failed; the offset
        // -1 carries no position.
        throw new ParseException("Error parsing the metadata file", -1);
    }
}
