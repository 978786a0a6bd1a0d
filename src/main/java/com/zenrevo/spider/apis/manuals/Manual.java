/*
 * Holds the metadata of one manual taken from a search result object and handles getting its PDF
 * onto the device and opening it. fromJSON fills the fields, and getId combines document id,
 * revision id and release date into the one name used for the download in external storage and for
 * the copy in the app cache. downloadManual returns at once when the cache copy exists. Otherwise
 * it runs ManualDownloadTask into the external file and copies that file into the cache on
 * success, and openFile then serves the cache copy through a FileProvider. cleanCache deletes the
 * whole cache folder, so later calls download again.
 */
package com.zenrevo.spider.apis.manuals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenrevo.spider.R;
import com.zenrevo.spider.utility.LoadListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AssetFileUtils;
import dialog.ButtonDialog;

public class Manual {
    private static final String TAG = Manual.class.getSimpleName();
    private static final String FOLDER_MANUALS = "Manuals";

    // Files Info
    private String title;
    private String fileType;
    private String url;
    private String[] lang;
    private String documentId;
    private String revisionId;
    private String dateString;

    private Manual() {}

    /**
     * Missing keys become empty strings through optString rather than null, so getId and isValid
     * get no null from here.
     */
    static Manual fromJSON(JSONObject jsonInfo) {
        Manual manual = new Manual();
        manual.title = jsonInfo.optString("DocumentLanguageTitle");
        manual.url = jsonInfo.optString("DocumentURL");
        manual.documentId = jsonInfo.optString("DocumentID");
        manual.revisionId = jsonInfo.optString("RevisionID");
        manual.fileType = jsonInfo.optString("RepresentationFileNameSuffix");

        JSONArray jsonLang = jsonInfo.optJSONArray("LanguageCode");
        // The null guard gives a zero-length array when LanguageCode is missing or not an array,
        // so the loop runs zero times and jsonLang.optString is only reached on a real array.
        String[] manualLang = new String[(jsonLang != null) ? jsonLang.length() : 0];

        for (int i = 0; i < manualLang.length; i++) {
            manualLang[i] = jsonLang.optString(i);
        }

        manual.lang = manualLang;
        manual.dateString = jsonInfo.optString("ReleaseDate");
        return manual;
    }

    /**
     * A failed delete is only logged and nothing is thrown to the caller.
     */
    public static void cleanCache(Context context) {
        try {
            AssetFileUtils.getInstance().deleteRecursively(new File(context.getCacheDir(), FOLDER_MANUALS));
        } catch (Exception e) {
            Log.w(TAG, "Error trying to delete cache directory.", e);
        }
    }

    // GET methods
    public String getId() {
        // Example: documentId "D1", revisionId "A" and dateString "x y:z" give "D1-A" + "x yz",
        // which becomes "D1-Ax_yz" after spaces turn into underscores.
        String id = documentId + "-" + revisionId + dateString.replace(":", "");
        return id.replace(" ", "_");
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return url;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public String[] getLang() {
        return lang;
    }

    public String getDateString() {
        return dateString;
    }

    /**
     * Only a non-empty URL counts; openUrlInBrowser checks this, while downloadManual does not.
     */
    public boolean isValid() {
        return this.url != null && !this.url.isEmpty();
    }

    public String getFileType() {
        return this.fileType;
    }

    // Opening Methods
    public void openUrlInBrowser(Context context) {
        if (!isValid())
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        context.startActivity(intent);
    }

    /**
     * Expects the cache copy to exist, so it belongs after downloadManual reports success; the
     * type is set to PDF whatever fileType holds, and the authority must match a FileProvider
     * declared in the manifest.
     */
    public void openFile(Context context) {
        // Create the Intent to open the File
        Uri uri = FileProvider.getUriForFile(context, "com.zenrevo.spider.fileprovider", this.getCacheFile(context));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");

        // Grant permission URI for all
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each activity that can handle the intent is also granted read access to the URI
        // explicitly, on top of the flag carried by the intent.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // If no activity can open the file, startActivity throws and an error dialog is shown
        // instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            final ButtonDialog dialog = ButtonDialog.create(context,
                    context.getString(R.string.error_title),
                    context.getString(R.string.error_file_handling_activity_not_found));
            dialog.setPositiveButton(context.getString(R.string.button_ok), listener -> dialog.dismiss());
            dialog.show();
        }
    }

    // Download Methods
    public void downloadManual(Context context, LoadListener<Boolean> completion) {
        // A cached copy skips the download and calls completion synchronously with true, so
        // completion must not be null here, while the task callback below allows null.
        if (isFileCached(context)) {
            completion.onLoadCompleted(true);
            return;
        }

        // Download folder
        File downloadFile = getManualFolder();
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }

        // Delete previous file if there is any
        File previousFile = this.getDownloadedFile();
        if (previousFile.exists())
            previousFile.delete();

        // Download the Manual
        ManualDownloadTask task = new ManualDownloadTask(context, this, success -> {
            if (success != null && success) {
                try {
                    // Copy file to the cache directory
                    File cacheFile = getCacheFile(context);
                    FileUtils.copyFile(getDownloadedFile(), cacheFile);
                } catch (IOException e) {
                    // No need to do something
                }
            }

            if (completion != null)
                completion.onLoadCompleted(success);
        });

        // The URL is the task's single parameter, read there as sUrl[0].
        task.execute(this.url);
    }

    // File Methods
    private File getCacheFile(Context context) {
        // The path is cache/Manuals/id.pdf, inside the folder that cleanCache deletes.
        return new File(context.getCacheDir(), FOLDER_MANUALS
                + File.separator
                + this.getId()
                + ".pdf");
    }

    private boolean isFileCached(Context context) {
        return getCacheFile(context).exists();
    }

    /**
     * A folder at the root of external storage; downloadManual creates it when missing.
     */
    private File getManualFolder() {
        // Download folder
        String externalDir = Environment.getExternalStorageDirectory() + File.separator + "Drivetune";
        return new File(externalDir);
    }

    /**
     * Package-private so ManualDownloadTask can open its output stream on this same path.
     */
    File getDownloadedFile() {
        File downloadFile = getManualFolder();
        return new File(downloadFile, this.getId() + ".pdf");
    }
}
