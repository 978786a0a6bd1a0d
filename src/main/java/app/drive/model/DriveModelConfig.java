/*
 * Works out which features a drive supports from the DriveModels.json asset, whose top-level keys
 * are model names and whose values hold basic_features and special_models. featuresFor reloads and
 * parses the asset on every call and takes the first model whose name equals modelName. It adds
 * that model's basic features, then the extras of the first special model matching the firmware
 * and product code, and then removes that special model's unsupported features. A model absent
 * from the file gets a fixed two-feature default.
 */
package app.drive.model;

import app.util.AssetFileUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DriveModelConfig {
	private static final String TAG = "i";

	private String modelName;
	private JSONObject config;

	private DriveModelConfig() {
	}

	private List<Feature> parseFeatures(JSONObject jsonObject, String fieldName) {
		List<Feature> features = new ArrayList<>();

		JSONArray featuresArray = jsonObject.optJSONArray(fieldName);

		if (featuresArray != null) {
			for (int i = 0; i < featuresArray.length(); i++) {
				// Keys with no matching Feature give null and are skipped.
				Feature feature = Feature.fromKey(featuresArray.optString(i, ""));
				if (feature != null) {
					features.add(feature);
				}
			}
		}

		return features;
	}

	private List<Feature> basicFeatures() {
		return parseFeatures(config, "basic_features");
	}

	private List<Feature> extraFeatures(String firmwareVersion, String productCode) {
		if (productCode == null || firmwareVersion == null) {
			return new ArrayList<>();
		}
		JSONObject product = findSpecialModel(firmwareVersion, productCode);

		if (product != null) {
			return parseFeatures(product, "extra_features");
		}
		return new ArrayList<>();
	}

	private JSONObject findSpecialModel(String firmwareVersion, String productCode) {
		JSONArray specialModels = config.optJSONArray("special_models");

		if (specialModels != null) {
			for (int i = 0; i < specialModels.length(); i++) {
				JSONObject product = specialModels.optJSONObject(i);
				if (product != null) {
					String fw = product.optString("fw", "");
					String lp = product.optString("lp", "");
					// A missing fw or lp defaults to the empty string, which every string
					// contains, so such an entry matches any firmware or product code; the first
					// match wins.
					if (firmwareVersion.contains(fw) && productCode.contains(lp)) {
						return product;
					}
				}
			}
		}
		return null;
	}

	static List<Feature> featuresFor(String modelName, String firmwareVersion, String productCode) {
		List<Feature> features = new ArrayList<>();
		boolean foundModel = false;

		List<DriveModelConfig> driveModelConfigs = parseModels(AssetFileUtils.getInstance().loadAssetText("DriveModels.json"));

		for (DriveModelConfig config : driveModelConfigs) {
			if (config.modelName.equals(modelName)) {
				features.addAll(config.basicFeatures());

				List<Feature> extraFeatures = config.extraFeatures(firmwareVersion, productCode);

				for (Feature feature : extraFeatures) {
					// Extras already in the basic list are not added twice.
					if (!features.contains(feature)) {
						features.add(feature);
					}
				}
				List<Feature> unsupportedFeatures = config.unsupportedFeatures(firmwareVersion, productCode);

				for (Feature unsupportedFeature : unsupportedFeatures) {
					// remove drops only the first occurrence, so a feature listed twice in
					// basic_features keeps one copy.
					features.remove(unsupportedFeature);
				}
				foundModel = true;
				break;
			}
		}

		// Models missing from the configuration get a default feature set
		if (!foundModel) {
			features.add(Feature.LocalControlPanelReference);
			features.add(Feature.Inhibits);
		}

		return features;
	}

	private List<Feature> unsupportedFeatures(String firmwareVersion, String productCode) {
		if (productCode == null || firmwareVersion == null) {
			return new ArrayList<>();
		}
				JSONObject product = findSpecialModel(firmwareVersion, productCode);

		if (product != null) {
			return parseFeatures(product, "unsupported");
		}
		return new ArrayList<>();
	}

	private static List<DriveModelConfig> parseModels(String jsonString) {
		List<DriveModelConfig> models = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> keys = jsonObject.keys();

			while (keys.hasNext()) {
				String modelName = keys.next();
				DriveModelConfig model = new DriveModelConfig();
				model.modelName = modelName;
				model.config = jsonObject.getJSONObject(modelName);
				models.add(model);
			}

		} catch (JSONException e) {
			// On a parse error, the models read before it are still returned; an empty list sends
			// featuresFor to the default set.
			Logger.logErrorWithThrowable(TAG, "Error when creating newInstance from json", e);
		}
		return models;
	}
}
