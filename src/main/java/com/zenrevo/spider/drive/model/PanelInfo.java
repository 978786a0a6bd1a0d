/*
 * Builds a control panel description from a JSON object and derives two things from it: a version
 * status bucket from the short firmware version, and a drawable chosen by product type. The
 * constructor is private, so instances come only from fromJSON, and the fields are read-only after
 * that.
 */
package com.zenrevo.spider.drive.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.R;
import app.util.BuildInfo;

import org.json.JSONObject;

public class PanelInfo {
    private String firmwareVersion;
    private String firmwareVersionShort;
    private String hardwareVersion;
    private String manufacturingDate;
    private String productType;
    private String serialNumber;
    static final String CURRENT_PANEL_VERSION = "5.95";
    private static final String PROBLEMATIC_PANEL_VERSION = "5.20";
    static final int CURRENT_VERSION = 2;
    public static final int OLD_VERSION = 1;
    public static final int PROBLEMATIC_VERSION = 0;


    private PanelInfo() {
    }

    /**
     * A missing key leaves the matching field null instead of failing, and getPanelVersionStatus
     * then treats a null short version as problematic.
     */
    public static PanelInfo fromJSON(JSONObject json) {
        PanelInfo pi = new PanelInfo();
        pi.firmwareVersionShort = json.optString("firmwareVersionShort", null);
        pi.firmwareVersion = json.optString("firmwareVersion", null);
        pi.hardwareVersion = json.optString("hardwareVersion", null);
        pi.manufacturingDate = json.optString("manufacturingDate", null);
        pi.productType = json.optString("productType", null);
        pi.serialNumber = json.optString("serialNumber", null);
        return pi;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getManufacturingDate() {
        return manufacturingDate;
    }

    public String getProductType() {
        return productType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmwareVersionShort() {
        return firmwareVersionShort;
    }

    public int getPanelVersionStatus() {
        if (getFirmwareVersionShort() == null)
            return PROBLEMATIC_VERSION;
        // A compareVersions result of zero or less against the problematic version is checked
        // first and wins. Otherwise a result of zero or more against the current version gives
        // CURRENT_VERSION, and everything else gives OLD_VERSION.
        int problematicVersionNumber = BuildInfo.getInstance().compareVersions(getFirmwareVersionShort(), PROBLEMATIC_PANEL_VERSION);
        int actualVersionNumber = BuildInfo.getInstance().compareVersions(getFirmwareVersionShort(), CURRENT_PANEL_VERSION);
        if (problematicVersionNumber <= 0) {
            return PROBLEMATIC_VERSION;
        }else if (actualVersionNumber >= 0){
            return CURRENT_VERSION;
        } else {
            return OLD_VERSION;
        }
    }

    public Drawable getPanelDrawable(Context context){
        // Starting from the empty string keeps a null product type out of the switch, where a null
        // String would throw NullPointerException.
        String type = "";
        if (getProductType() != null) {
            type = getProductType();
        }

        switch (type) {
            case "ACH-AP-W":
                return ContextCompat.getDrawable(context, R.drawable.ach_ap_w_bluetooth_control_panel);
            // Every product type except ACH-AP-W, including an absent one, gets the default
            // drawable.
            default:
                return ContextCompat.getDrawable(context, R.drawable.acs_ap_w_bluetooth_control_panel);
        }
    }
}
