/*
 * Holds the fixed screen names sent with screen view events, grouped by app area, and maps a
 * hybrid module id string to one of those names. The mapping runs in two steps. First the id is
 * turned into a small folder number, then that number picks the screen name. Any id that is not
 * listed falls through both steps to the generic other-module name.
 */
package com.zenrevo.spider.apis.analytics_api;

/**
 * To be used when sending view events, to maintain consistency.
 */
public class ScreenNameConstants {

    /********* HOME VIEW *********/
    public static final String HOME_VIEW = "Home View";

    // Settings
    public static final String PRIMARY_SETTINGS = "Primary settings";
    /**
     * These are the screen names for the full parameter views: the modified list, the group list,
     * the parameter list and the two editors.
     */
    public static final String FP_MODIFIED_PARAMETERS = "Full params modified list";
    public static final String FP_GROUP_LIST = "Full params group list";
    public static final String FP_PARAMETER_LIST = "Full params parameter list";
    public static final String FP_PARAMETER_EDITOR = "Full params parameter editor";
    public static final String FP_POINTER_PARAMETER_EDITOR = "Full params pointer parameter editor";

    // Dashboard
    public static final String DASHBOARD = "Dashboard - Main";
    /**
     * Dashboard sub-tabs use the same "Dashboard - " prefix as the main dashboard name.
     */
    public static final String DASHBOARD_IO = "Dashboard - IO";
    public static final String DASHBOARD_CONTROL_SOURCE = "Dashboard - Control source";
    public static final String DASHBOARD_LOG = "Dashboard - Log";
    public static final String LOG_DETAILS = "Log details";

    // Backups
    public static final String BACKUP_LIST = "Backup list";
    public static final String BACKUP_DETAILS = "Backup details";
    public static final String BACKUP_CREATE = "Backup creation";
    public static final String BACKUP_EDIT = "Backup editor";

    // Support packages
    public static final String SP_LIST = "Support package list";
    public static final String SP_DETAILS = "Support package details";
    public static final String SP_CREATE = "Support package creation";
    public static final String SP_EDIT = "Support package editor";

    // Mobile connect
    public static final String HYBRID_MOBILE_CONNECT = "Mobile Connect";
    /**
     * Hybrid module names are picked by mapModuleIdToScreenName below, and HYBRID_UNKNOWN is its
     * result for every unlisted id.
     */
    public static final String HYBRID_HVAC_IO = "HVAC IO";
    public static final String HYBRID_HVAC_PRIMARY_SETTINGS = "HVAC Primary Settings";
    public static final String HYBRID_HVAC_ENERGY_EFFICIENCY = "HVAC Energy Efficiency";
    public static final String HYBRID_HVAC_FIRST_STARTUP = "HVAC First Start up";
    public static final String HYBRID_HVAC_DIAGNOSTICS = "HVAC Diagnostics";
    public static final String HYBRID_UNKNOWN = "Other module";

    /**
     * Ids must match exactly, including case and hyphens: "hvac_io" gives "HVAC IO", but "HVAC_IO"
     * gives "Other module". A null id throws NullPointerException, because switching on a null
     * String does so.
     */
    public static String mapModuleIdToScreenName(String id) {
        // This folder number links the two switches, and -1 marks an id that matched no case.
        int GUIDefFolderNr;
        switch (id) {
            case "hvac_startup-assistant" :
                GUIDefFolderNr = 0;
                break;
            case "hvac_primary-settings" :
                GUIDefFolderNr = 1;
                break;
            case "hvac_energy-efficiency" :
                GUIDefFolderNr = 2;
                break;
            case "hvac_io" :
                GUIDefFolderNr = 3;
                break;
            case "hvac_diagnostics" :
                GUIDefFolderNr = 4;
                break;
            case "mobile-connect" :
                GUIDefFolderNr = 5;
                break;
            // An unknown id gets -1, which no case of the second switch matches.
            default:
                GUIDefFolderNr = -1;
        }

        // Each number from 0 to 5 maps to exactly one name; for example, "hvac_startup-assistant"
        // gives 0 and then "HVAC First Start up".
        switch(GUIDefFolderNr) {
            case 0: return HYBRID_HVAC_FIRST_STARTUP;
            case 1: return HYBRID_HVAC_PRIMARY_SETTINGS;
            case 2: return HYBRID_HVAC_ENERGY_EFFICIENCY;
            case 3: return HYBRID_HVAC_IO;
            case 4: return HYBRID_HVAC_DIAGNOSTICS;
            case 5: return HYBRID_MOBILE_CONNECT;
            // This branch is reached for -1, so the method never returns null.
            default: return HYBRID_UNKNOWN;
        }
    }

    // HW
    public static final String HARDWARE_VIEW = "Hardware View";
    public static final String HARDWARE_DETAILS = "Hardware Details";

    // Manuals
    public static final String MANUALS_VIEW = "Manuals";

    /********* CONNECT VIEW *********/
    public static final String CONNECT_TO_DRIVE = "Connect to drive";
    /**
     * These are the screen names for the views under the connect section.
     */
    public static final String PANEL_BUS_NODE = "Panel Bus Node Selection";
    public static final String CONNECT_DETAIL_INSTRUCTIONS = "Connect: Detailed Instructions";
    public static final String FEATURE_WALK_THROUGH = "Feature Walk-Through";

    /********* FEEDBACK VIEW *********/
    public static final String FEEDBACK = "Feedback / Bug Report";
    public static final String FEEDBACK_SCREENSHOT = "Feedback Screenshot";
    public static final String FEEDBACK_EXTRA_INFO = "Feedback Extra Information";

    /********* ABOUT VIEW *********/
    public static final String ABOUT = "About this app";
    /**
     * These are the sub-pages of the About view.
     */
    public static final String ABOUT_LEGAL_DETAILS = "Legal details";
    public static final String ABOUT_LICENSES = "Licenses";
    public static final String ABOUT_EULA = "EULA";

}
