/*
 * Lists the drive features recognised in the model configuration, each tied to the string key used
 * there, and maps a key back to its feature; fromKey returns null for any unlisted key.
 */
package app.drive.model;

import java.util.HashMap;
import java.util.Map;

public enum Feature {
	IOView("IOView"),
	IODashboard("IODashboard"),
	IOViewDIOs("supported_feature_io_view_dios"),
	ControlSummary("ControlSummary"),
	StartStopReferenceFrom("StartStopReferenceFrom"),
	PrimarySettings("PrimarySettings"),
	StartupAssistant("StartupAssistant"),
	EnergyEfficiency("EnergyEfficiency"),
	Diagnostics("Diagnostics"),
	ShowSupportWarning("supported_feature_show_warning"),
	HybridPlugins("HybridPlugins"),
    LocalControlPanelReference("LocalControlPanelReference"),
    Inhibits("Inhibits");

	private static final Map<String, Feature> BY_KEY = new HashMap<>();

	static {
		for (Feature feature : Feature.values()) {
			BY_KEY.put(feature.key, feature);
		}
	}

	private final String key;


	Feature(String key) {
		this.key = key;
	}

	public static Feature fromKey(String key) {
		return BY_KEY.get(key);
	}
}
