/*
 * Works out a drive's supported features from the DriveModels.json asset, whose top-level keys are
 * drive model names. getSupportedFeatures parses the whole asset on each call and finds the entry
 * whose key equals the drive name. It starts from that entry's basic_features, adds the
 * extra_features of the first matching special_models entry without duplicates, then removes that
 * entry's unsupported ones. A drive name with no entry, or a parse error that yields no entries,
 * gets LocalControlPanelReference and Inhibits as defaults.
 */
package com.zenrevo.spider.drive.model;

import android.util.Log;

import app.util.AssetFileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DriveModelFeatures {
    private static final String TAG = DriveModelFeatures.class.getSimpleName();

    private JSONObject mJSONObject;
    private String driveModel;


    private DriveModelFeatures() {
        // noop
    }


    /**
     * Example: basic [A, B] and a matching special model with extra [B, C] and unsupported [A]
     * give [A, B, C] after the extras and [B, C] at the end. remove drops one occurrence per
     * listed name.
     */
    static List<SupportedFeatures> getSupportedFeatures(String driveName, String fwVersion, String panelFwVersion) {
        List<SupportedFeatures> supportedFeatures = new ArrayList<>();

        String json = AssetFileUtils.getInstance().loadAssetText("DriveModels.json");
        List<DriveModelFeatures> allDrives = DriveModelFeatures.newInstance(json);

        boolean found = false;
        for (DriveModelFeatures drive : allDrives) {
            // A null driveName never matches, because equals is called on the key, so it falls
            // through to the defaults.
            if (drive.getDriveModel().equals(driveName)) {
                found = true;
                supportedFeatures.addAll(drive.getBasicFeatures());
                List<SupportedFeatures> extraFeatures = drive.getExtraFeatures(fwVersion, panelFwVersion);
                for (SupportedFeatures extraFeature : extraFeatures) {
                    if (!supportedFeatures.contains(extraFeature)) {
                        supportedFeatures.add(extraFeature);
                    }
                }
                List<SupportedFeatures> skippedFeatures = drive.getUnsupportedFeatures(fwVersion, panelFwVersion);
                for (SupportedFeatures skippedFeature : skippedFeatures) {
                    supportedFeatures.remove(skippedFeature);
                }
                break;
            }
        }

        if (!found) {
            supportedFeatures.add(SupportedFeatures.LocalControlPanelReference);
            supportedFeatures.add(SupportedFeatures.Inhibits);
        }
        return supportedFeatures;
    }



    /**
     * Returns one object per top-level key, holding that key's JSON object. On a JSON error it
     * returns the entries read so far, possibly none.
     */
    private static List<DriveModelFeatures> newInstance(String json) {
        List<DriveModelFeatures> models = new ArrayList<>();
        try {
            JSONObject parent = new JSONObject(json);

            Iterator<String> iterator = parent.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                DriveModelFeatures driveModel = new DriveModelFeatures();
                driveModel.driveModel = key;
                driveModel.mJSONObject = parent.getJSONObject(key);
                models.add(driveModel);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Error when creating newInstance from json", ex);
        }
        return models;
    }

    String getDriveModel() {
        return driveModel;
    }


    private List<SupportedFeatures> getBasicFeatures() {
        return generateSupportedFeaturesList(mJSONObject, "basic_features");
    }

    /**
     * Extras and unsupported features both come from the same first matching special model; a null
     * firmware version of either kind means neither applies.
     */
    private List<SupportedFeatures> getUnsupportedFeatures(String fwVersion, String panelFwVersion) {
        if (fwVersion != null && panelFwVersion != null) {
            JSONObject specialModel = getSpecialModel(fwVersion, panelFwVersion);
            if (specialModel != null) {
                return generateSupportedFeaturesList(specialModel, "unsupported");
            }
        }
        return new ArrayList<>();
    }

    private List<SupportedFeatures> getExtraFeatures(String fwVersion, String panelFwVersion) {
        if (fwVersion != null && panelFwVersion != null) {
            JSONObject specialModel = getSpecialModel(fwVersion, panelFwVersion);
            if (specialModel != null) {
                return generateSupportedFeaturesList(specialModel, "extra_features");
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first entry whose fw text occurs anywhere in fwVersion and whose lp text occurs
     * anywhere in panelFwVersion, so fw "2.1" matches fwVersion "v2.1.4". A missing fw or lp
     * defaults to the empty string, which every version contains, so such an entry matches on the
     * other field alone.
     */
    private JSONObject getSpecialModel(String fwVersion, String panelFwVersion) {
        JSONObject specialModel = null;
        JSONArray models = mJSONObject.optJSONArray("special_models");
        if (models != null) {
            for (int index = 0; index < models.length(); ++index) {
                JSONObject entry = models.optJSONObject(index);
                if (entry != null) {
                    String fwVer = entry.optString("fw", "");
                    String panelFwVer = entry.optString("lp", "");
                    if (fwVersion.contains(fwVer) && panelFwVersion.contains(panelFwVer)) {
                        specialModel = entry;
                        break;
                    }
                }
            }
        }
        return specialModel;
    }

    /**
     * Converts the names in the group's array through SupportedFeatures.getByString, skipping
     * names it returns null for. A missing group gives an empty list.
     */
    private List<SupportedFeatures> generateSupportedFeaturesList(JSONObject json, String group) {
        List<SupportedFeatures> supportedFeatures = new ArrayList<>();
        JSONArray array = json.optJSONArray(group);
        if (array != null) {
            for (int index = 0; index < array.length(); ++index) {
                String feature = array.optString(index, "");
                SupportedFeatures feat = SupportedFeatures.getByString(feature);
                if (feat != null) {
                    supportedFeatures.add(feat);
                }
            }
        }
        return supportedFeatures;
    }


}
