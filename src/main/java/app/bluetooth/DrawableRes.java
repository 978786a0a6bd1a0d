/*
 * Collects int fields for drawable lookup without instances. The drawable_ fields hold literal
 * numbers fixed in the source, and the named fields copy R.drawable entries. Every initialiser
 * runs once, in declaration order, when the class is first initialised. Because none of the fields
 * is final, callers read the current value at run time rather than an inlined constant, and any
 * assignment elsewhere is seen by all later readers.
 */
package app.bluetooth;

import com.zenrevo.spider.R;

public abstract class DrawableRes {

    /**
     * The literal fields are not declared in name order. Order has no effect on their values,
     * because no initialiser here reads another field.
     */
    public static int drawable_7f0800ca = 2131230922;

    public static int drawable_7f080140 = 2131231040;

    public static int drawable_7f0800d0 = 2131230928;

    public static int drawable_7f080176 = 2131231094;

    public static int drawable_7f0800d1 = 2131230929;

    public static int drawable_7f080177 = 2131231095;

    public static int drawable_7f0800d2 = 2131230930;

    public static int drawable_7f08017a = 2131231098;

    public static int drawable_7f0800d3 = 2131230931;

    public static int drawable_7f08017b = 2131231099;

    public static int drawable_7f0800d4 = 2131230932;

    public static int drawable_7f080184 = 2131231108;

    public static int drawable_7f0800d5 = 2131230933;

    public static int drawable_7f080185 = 2131231109;

    public static int drawable_7f0800d6 = 2131230934;

    public static int drawable_7f080186 = 2131231110;

    public static int drawable_7f0800d7 = 2131230935;

    public static int drawable_7f080187 = 2131231111;

    public static int drawable_7f0800d8 = 2131230936;

    public static int drawable_7f080188 = 2131231112;

    public static int drawable_7f0800db = 2131230939;

    public static int drawable_7f080189 = 2131231113;

    public static int drawable_7f0800dc = 2131230940;

    public static int drawable_7f08018a = 2131231114;

    public static int drawable_7f0800df = 2131230943;

    public static int drawable_7f08018b = 2131231115;

    public static int drawable_7f0800e1 = 2131230945;

    public static int drawable_7f08018c = 2131231116;

    public static int drawable_7f0800e9 = 2131230953;

    public static int drawable_7f08018f = 2131231119;

    public static int drawable_7f0800ea = 2131230954;

    public static int drawable_7f080193 = 2131231123;

    public static int drawable_7f0800eb = 2131230955;

    public static int drawable_7f080196 = 2131231126;

    public static int drawable_7f0800ec = 2131230956;

    public static int drawable_7f08019d = 2131231133;

    public static int drawable_7f0800ef = 2131230959;

    public static int drawable_7f08019e = 2131231134;

    public static int drawable_7f0800f0 = 2131230960;

    public static int drawable_7f0800f1 = 2131230961;

    public static int drawable_7f0800f3 = 2131230963;

    public static int drawable_7f0800f4 = 2131230964;

    public static int drawable_7f0800f6 = 2131230966;

    public static int drawable_7f0800fa = 2131230970;

    public static int drawable_7f0800fb = 2131230971;

    /**
     * The literal fields compile whatever R.drawable holds. Unlike the named fields, they never
     * change when R entries are added, removed or renumbered.
     */
    public static int drawable_7f08002b = 2131230763;

    public static int drawable_7f0800fc = 2131230972;

    public static int drawable_7f08002c = 2131230764;

    public static int drawable_7f0800fd = 2131230973;

    public static int drawable_7f08002d = 2131230765;

    public static int drawable_7f080100 = 2131230976;

    public static int drawable_7f08002e = 2131230766;

    public static int drawable_7f080101 = 2131230977;

    public static int drawable_7f08002f = 2131230767;

    public static int drawable_7f080106 = 2131230982;

    public static int drawable_7f080030 = 2131230768;

    public static int drawable_7f080107 = 2131230983;

    public static int drawable_7f080031 = 2131230769;

    public static int drawable_7f080108 = 2131230984;

    public static int drawable_7f080032 = 2131230770;

    public static int drawable_7f080109 = 2131230985;

    public static int drawable_7f080033 = 2131230771;

    public static int drawable_7f08010b = 2131230987;

    public static int drawable_7f080034 = 2131230772;

    public static int drawable_7f08010c = 2131230988;

    public static int drawable_7f080035 = 2131230773;

    public static int drawable_7f080115 = 2131230997;

    public static int drawable_7f080036 = 2131230774;

    public static int drawable_7f080116 = 2131230998;

    public static int drawable_7f080037 = 2131230775;

    public static int drawable_7f080117 = 2131230999;

    public static int drawable_7f080038 = 2131230776;

    public static int drawable_7f080118 = 2131231000;

    public static int drawable_7f080089 = 2131230857;

    public static int drawable_7f080119 = 2131231001;

    public static int drawable_7f08008a = 2131230858;

    public static int drawable_7f08011a = 2131231002;

    public static int drawable_7f08008b = 2131230859;

    public static int drawable_7f08011b = 2131231003;

    public static int drawable_7f08008c = 2131230860;

    public static int drawable_7f08011c = 2131231004;

    public static int drawable_7f08008d = 2131230861;

    public static int drawable_7f08011d = 2131231005;

    public static int drawable_7f08008e = 2131230862;

    public static int drawable_7f08011e = 2131231006;

    public static int drawable_7f08008f = 2131230863;

    public static int drawable_7f08011f = 2131231007;

    public static int drawable_7f080090 = 2131230864;

    public static int drawable_7f080120 = 2131231008;

    public static int drawable_7f080091 = 2131230865;

    public static int drawable_7f080121 = 2131231009;

    public static int drawable_7f080094 = 2131230868;

    public static int drawable_7f080122 = 2131231010;

    public static int drawable_7f080097 = 2131230871;

    public static int drawable_7f080124 = 2131231012;

    public static int drawable_7f080098 = 2131230872;

    public static int drawable_7f080135 = 2131231029;

    // Named fields, each initialised from the R entry of the same name.
    public static int arrows_circle = R.drawable.arrows_circle;
    /**
     * Each named field compiles only while R.drawable has a field of that exact name, so renaming
     * or deleting a drawable resource breaks this class until the line is updated.
     */
    public static int button_auto = R.drawable.button_auto;
    public static int button_start = R.drawable.button_start;
    /**
     * button_start_disabled and button_stop_disabled each copy their own R.drawable entry;
     * button_auto has no _disabled counterpart here.
     */
    public static int button_start_disabled = R.drawable.button_start_disabled;
    public static int button_stop = R.drawable.button_stop;
    public static int button_stop_disabled = R.drawable.button_stop_disabled;
    public static int checkMark = R.drawable.checkMark;
    public static int divider_settings = R.drawable.divider_settings;
    public static int ic_account = R.drawable.ic_account;
    public static int ic_arrow_left_24dp_white = R.drawable.ic_arrow_left_24dp_white;
    public static int ic_backup = R.drawable.ic_backup;
    public static int ic_backups = R.drawable.ic_backups;
    public static int ic_barcode_item = R.drawable.ic_barcode_item;
    public static int ic_connect_to_drive = R.drawable.ic_connect_to_drive;
    public static int ic_dashboard = R.drawable.ic_dashboard;
    public static int ic_drive_status = R.drawable.ic_drive_status;
    public static int ic_full_parameters = R.drawable.ic_full_parameters;
    public static int ic_hardware = R.drawable.ic_hardware;
    public static int ic_lock_open_black = R.drawable.ic_lock_open_black;
    public static int ic_manuals = R.drawable.ic_manuals;
    public static int ic_menu_device = R.drawable.ic_menu_device;
    public static int ic_menu_folder = R.drawable.ic_menu_folder;
    public static int ic_menu_item = R.drawable.ic_menu_item;
    public static int ic_menu_motor = R.drawable.ic_menu_motor;
    public static int ic_navigation = R.drawable.ic_navigation;
    public static int ic_not_compatible = R.drawable.ic_not_compatible;
    public static int ic_phase = R.drawable.ic_phase;
    public static int ic_primary_settings = R.drawable.ic_primary_settings;
    public static int ic_region = R.drawable.ic_region;
    public static int ic_summary_default = R.drawable.ic_summary_default;
    public static int ic_support_package = R.drawable.ic_support_package;
    public static int ic_tab_groups = R.drawable.ic_tab_groups;
    public static int ic_tab_modified = R.drawable.ic_tab_modified;
    public static int ic_unknown_icon = R.drawable.ic_unknown_icon;
    public static int ic_warning = R.drawable.ic_warning;
    public static int ic_write_protected = R.drawable.ic_write_protected;
    /**
     * ico_fault_active uses the ico_ spelling, not ic_, and must match the R.drawable field name
     * exactly for this line to compile.
     */
    public static int ico_fault_active = R.drawable.ico_fault_active;
    public static int left_arrow = R.drawable.left_arrow;
    public static int legal_terms_icon = R.drawable.legal_terms_icon;
    /**
     * listDivider and list_divider, like navigationIcon and navigation_icon below, copy different
     * R.drawable fields. Swapping one spelling for the other still compiles but gives a different
     * value.
     */
    public static int listDivider = R.drawable.listDivider;
    public static int list_divider = R.drawable.list_divider;
    public static int navigationIcon = R.drawable.navigationIcon;
    public static int navigation_icon = R.drawable.navigation_icon;
    public static int noDriveIcon = R.drawable.noDriveIcon;
    public static int notification_icon = R.drawable.notification_icon;
    public static int pointerModeNavigationIcon = R.drawable.pointerModeNavigationIcon;
    public static int right_arrow = R.drawable.right_arrow;
    public static int status_auto = R.drawable.status_auto;
    public static int status_running = R.drawable.status_running;
    public static int status_stopped = R.drawable.status_stopped;
    /**
     * This shares its name with IdRes.switch_background, but that field copies
     * R.id.switch_background, so the two hold values from different R types and are not
     * interchangeable.
     */
    public static int switch_background = R.drawable.switch_background;
    /**
     * The disabled, selected and selected-disabled switch backgrounds are separate fields; none is
     * derived from another, so adding a state means adding a field here.
     */
    public static int switch_disabled_background = R.drawable.switch_disabled_background;
    public static int switch_selected_background = R.drawable.switch_selected_background;
    public static int switch_selected_disabled_background = R.drawable.switch_selected_disabled_background;
    public static int vnc_icon_info_color_on = R.drawable.vnc_icon_info_color_on;
}
