/*
 * Lists app features as enum constants, each bound to the string that identifies it. A static map
 * built once at class load turns such a string back into its constant.
 */
package com.zenrevo.spider.drive.model;

import com.zenrevo.spider.GetValue;

import java.util.HashMap;
import java.util.Map;

public enum SupportedFeatures implements GetValue<String> {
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

    private static Map<String, SupportedFeatures> map = new HashMap<>();

    static {
        // The map is keyed by the bound string, not the constant name, so IOViewDIOs is found
        // under supported_feature_io_view_dios. Every string is distinct, so no entry is
        // overwritten.
        for (SupportedFeatures currentSupportedFeature : values()) {
            map.put(currentSupportedFeature.value, currentSupportedFeature);
        }
    }

    private final String value;

    SupportedFeatures(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * The lookup is exact and case-sensitive; an unknown or null string yields null.
     */
    public static SupportedFeatures getByString(String strSupportedFeature) {
        return map.get(strSupportedFeature);
    }

}
