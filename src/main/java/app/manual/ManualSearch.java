/*
 * Searches a public document library for manuals that match a drive and reports the parsed results
 * to a listener. search builds a free-text term from the drive's type or rating id, adds the
 * device language and a manual filter, and sends a GET request asynchronously. It then turns each
 * object in the response's "Documents" array into a ManualInfo.
 */
package app.manual;

import com.zenrevo.spider.drive.Drive;
import app.net.client.ApiError;
import app.net.client.RequestBuilder;
import app.net.client.ResponseCallback;
import app.util.DriveNameFormatter;
import app.util.ValueListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ManualSearch {
    public static void search(final Drive driveInfo, final Boolean fullRatingId, final ValueListener<List<ManualInfo>> listener) {

        String freeText = ManualSearch.buildFreeText(driveInfo, fullRatingId);
        String locale = Locale.getDefault().getLanguage();

        RequestBuilder.newGet("https://api.library.example/api/v1/public/documents")
                .addQueryParameter("documentKind", "Manual")
                .addQueryParameter("languageCodes", locale)
                .addQueryParameter("FreeText", freeText)
                .build()
                .enqueue(new ResponseCallback() {
                    // The listener gets null both on a request error and when the response lacks a
                    // "Documents" array, but an empty list when the array is empty, so callers
                    // must tell null from empty.
                    @Override
                    public void onError(ApiError error) {
                        listener.onValueChanged(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray documents = response.optJSONArray("Documents");
                        if (documents != null) {
                            final List<ManualInfo> results = new ArrayList<>();
                            for (int i = 0; i < documents.length(); i++) {
                                JSONObject document = documents.optJSONObject(i);
                                if (document != null) {
                                    results.add(ManualInfo.fromJson(document));
                                }
                            }

                            listener.onValueChanged(results);
                        } else {
                            listener.onValueChanged(null);
                        }
                    }
                });
    }

    // Uses the image name, or a search text built from the rating id when it has a "-" separated form.
    private static String buildFreeText(Drive driveInfo, Boolean byImage) {
        // The drive type is the fallback. Example: rating id "AB12-345X" splits into "AB12" and
        // "345X". With the flag true the text is "AB12"; otherwise it is "AB12-" followed by the
        // second part truncated by DriveNameFormatter. Parts past the second are ignored, and
        // "AB-" splits into a single part because split drops trailing empties, so it keeps the
        // drive type. The flag is unboxed, so it must not be null.
        String freeText = driveInfo.getDriveType();
        String driveRatingId = driveInfo.getDriveRatingId();
        if ((driveRatingId != null)
                && (driveRatingId.length() > 2)
                && driveRatingId.contains("-")) {
            String[] ratingParts = driveRatingId.split("-");
            if (ratingParts.length > 1) {
                if (byImage) {
                    freeText = ratingParts[0];
                } else {
                    freeText = String.format("%s-%s", ratingParts[0],
                            DriveNameFormatter.getInstance().truncate(ratingParts[1], 2));
                }
            }
        }
        return freeText;
    }
}
