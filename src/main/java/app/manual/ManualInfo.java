/*
 * Metadata for one manual from a document search, created only by fromJson from one JSON document
 * entry. It exposes the fields read there and opens the latest revision link in a viewer app. A
 * static helper clears the local manual cache folder.
 */
package app.manual;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.AssetFileUtils;
import app.util.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualInfo {

    private static final String TAG = "a";

    private String title;
    private String latestRevisionUrl;
    private String documentNumber;
    private String revision;
    private String[] languageCodes;
    private String fileExtension;
    private String publishedDate;

    private ManualInfo() {
    }

    /**
     * Deletes the "Manuals" folder under the app cache directory. Any exception is logged as a
     * warning and not rethrown, so callers cannot tell whether the deletion succeeded.
     */
    public static void clearCache(final Context context) {
        try {
            final File cacheDirectory = new File(context.getCacheDir(), "Manuals");
            AssetFileUtils.getInstance().deleteRecursively(cacheDirectory);
        } catch (Exception exception) {
            Logger.logWarningWithThrowable(TAG, "Error trying to delete cache directory.", exception);
        }
    }

    /**
     * Each section is optional: a missing or non-object section leaves its fields null, while a
     * present section gives "" for absent keys. Only the first "Titles" entry is used. Example:
     * "LanguageCodes": ["en", 5] yields {"en", "5"}, since optString converts non-string values.
     * publishedDate is always set, to "" when absent.
     */
    static ManualInfo fromJson(final JSONObject jsonObject) {
        ManualInfo documentInfo = new ManualInfo();
        if (jsonObject.has("Titles")) {
            JSONArray titles = jsonObject.optJSONArray("Titles");
            if (titles != null && titles.length() > 0) {
                JSONObject title = titles.optJSONObject(0);
                if (title != null) {
                    documentInfo.title = title.optString("Title", "");
                }
            }
        }
        if (jsonObject.has("Links")) {
            JSONObject links = jsonObject.optJSONObject("Links");
            if (links != null) {
                documentInfo.latestRevisionUrl = links.optString("LatestRevisionUrl", "");
            }
        }
        if (jsonObject.has("Identification")) {
            JSONObject identification = jsonObject.optJSONObject("Identification");
            if (identification != null) {
                documentInfo.documentNumber = identification.optString("DocumentNumber", "");
                documentInfo.revision = identification.optString("Revision", "");
                JSONArray languageCodes = identification.optJSONArray("LanguageCodes");
                if (languageCodes != null) {
                    documentInfo.languageCodes = new String[languageCodes.length()];
                    for (int i = 0; i < languageCodes.length(); i++) {
                        documentInfo.languageCodes[i] = languageCodes.optString(i, "");
                    }
                }
            }
        }
        if (jsonObject.has("FileInformation")) {
            JSONObject fileInformation = jsonObject.optJSONObject("FileInformation");
            if (fileInformation != null) {
                documentInfo.fileExtension = fileInformation.optString("FileExtension", "");
            }
        }
        documentInfo.publishedDate = jsonObject.optString("PublishedDate", "");
        return documentInfo;
    }

    public String getPublishedDate() {
        return this.publishedDate;
    }

    public String getDocumentNumber() {
        return this.documentNumber;
    }

    public String getFileExtension() {
        return this.fileExtension;
    }

    public String getRevision() {
        return this.revision;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Treats null (no Links section) and "" (Links without a URL) alike as having no link.
     */
    public boolean hasLatestRevisionUrl() {
        return this.latestRevisionUrl != null && !this.latestRevisionUrl.isEmpty();
    }

    /**
     * Does nothing without a link; otherwise it hands the URL to the system as a view intent.
     */
    public void openLatestRevision(final Context context) {
        if (hasLatestRevisionUrl()) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.latestRevisionUrl)));
        }
    }
}
