/*
 * Shows a full-screen dialog about one hardware module. The layout, title and demo flag come from
 * the arguments bundle built by newInstance. When the view is created, the title text picks the
 * module. Outside demo mode the fields are filled from the Drive returned by the target fragment,
 * which must be a HardwareFragment. For the drive module, the extra sections are hidden outside
 * demo mode. Fields with no value are set to blank, and the close icon dismisses the dialog.
 */
package com.zenrevo.spider.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Drive;

public class DriveInfoDialog extends DialogFragment {
    /**
     * Argument keys: newInstance writes these values and onCreateView reads them back, so both
     * sides must use these same constants.
     */
    public static final String INFO_DIALOG_EXTRA_TITLE = "info_dialog_extra_title";
    public static final String INFO_DIALOG_EXTRA_LAYOUT_RES_ID  = "info_dialog_extra_layout_res_id";
    public static final String INFO_DIALOG_EXTRA_DEMO = "info_dialog_extra_demo";

    private static final String TAG = DriveInfoDialog.class.getSimpleName();

    /**
     * Read from the arguments in onCreateView and compared with string resources to pick the
     * module, so it must be set before populateDialog and setSectionVisibility run.
     */
    private String mDialogTitle;
    private boolean isDemoMode;

    /**
     * All inputs travel in the arguments bundle, so a fragment recreated through this no-argument
     * constructor still gets its title, layout and demo flag.
     */
    public DriveInfoDialog() {
        super(); // Need empty constructor for reconstruction
    }

    /**
     * The title must equal one of the module title strings, or the dialog fills and hides no
     * section.
     */
    public static DriveInfoDialog newInstance(String title, int layoutResId, boolean isDemoMode) {
        DriveInfoDialog frag = new DriveInfoDialog();
        Bundle args = new Bundle();
        args.putBoolean(INFO_DIALOG_EXTRA_DEMO, isDemoMode);
        args.putString(INFO_DIALOG_EXTRA_TITLE, title);
        args.putInt(INFO_DIALOG_EXTRA_LAYOUT_RES_ID, layoutResId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill both dimensions once the dialog exists.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout resource comes from the arguments, so it must contain the title and dismiss
        // ids; if either is missing, the calls below throw a NullPointerException.
        final View view = inflater.inflate(getArguments().getInt(INFO_DIALOG_EXTRA_LAYOUT_RES_ID), container);

        isDemoMode = getArguments().getBoolean(INFO_DIALOG_EXTRA_DEMO);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_info_title_text);
        // Falls back to "Info dialog" when no title was given; that fallback matches no module
        // title, so nothing is populated or hidden.
        mDialogTitle = getArguments().getString(INFO_DIALOG_EXTRA_TITLE, "Info dialog");
        titleView.setText(mDialogTitle);
        ImageView dismissBtn = (ImageView) view.findViewById(R.id.dialog_info_title_dismiss_btn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Clears the window background so only the inflated layout's own drawing shows;
        // getDialog() is available here because DialogFragment creates the dialog before the view.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // In demo mode no drive data is read, and the inflated views keep whatever text the layout
        // gives them.
        if (!isDemoMode) {
            Log.v(TAG, "onCreateView(), populating info fields..");
            populateDialog(view);
        }

        // Runs in both modes after any population, so section visibility depends only on the demo
        // flag.
        setSectionVisibility(view);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; a window feature must be requested before content is added, and
        // the content view is attached later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Demo mode shows all drive fields, live mode hides the sections the drive does not provide.
     * @param view dialog root view
     */
    private void setSectionVisibility(View view) {
        // Only the drive layout is expected to hold these containers; other titles skip this
        // block, so their layouts need not contain these ids.
        if (mDialogTitle.equals(getString(R.string.components_drive_module_title))){
            LinearLayout snContainer = (LinearLayout) view.findViewById(R.id.dialog_info_drive_serial_number_container);
            TextView peTitle = (TextView) view.findViewById(R.id.dialog_info_drive_physical_enc_title);
            LinearLayout fsContainer = (LinearLayout) view.findViewById(R.id.dialog_info_drive_frame_size_container);
            LinearLayout pdContainer = (LinearLayout) view.findViewById(R.id.dialog_info_drive_protection_degree_container);
            LinearLayout drContainer = (LinearLayout) view.findViewById(R.id.dialog_info_drive_reg_container);

            // For example, demo true shows all five parts, while demo false makes them GONE so
            // they take no space.
            snContainer.setVisibility(isDemoMode ? View.VISIBLE : View.GONE);
            peTitle.setVisibility(isDemoMode ? View.VISIBLE : View.GONE);
            fsContainer.setVisibility(isDemoMode ? View.VISIBLE : View.GONE);
            pdContainer.setVisibility(isDemoMode ? View.VISIBLE : View.GONE);
            drContainer.setVisibility(isDemoMode ? View.VISIBLE : View.GONE);
        }
    }

    private void populateDialog(View view) {
        // The cast requires the target fragment to be a HardwareFragment; any other target throws
        // ClassCastException, and a missing target throws NullPointerException.
        Drive dInfo = ((HardwareFragment) getTargetFragment()).getDriveInfo();

        // Dispatch compares the full title with the localized strings, so a title built any other
        // way falls through all three branches and leaves the views untouched.
        if (mDialogTitle.equals(getString(R.string.components_drive_module_title))) {
            handleDriveModule(dInfo, view);
        }
        else if (mDialogTitle.equals(getString(R.string.components_panel_module_title))) {
            handlePanelModule(view);
        }
        else if (mDialogTitle.equals(getString(R.string.components_ext_module_title))) {
            handleExtModule(dInfo, view);
        }
    }

    private void handleExtModule(Drive dInfo, View view) {
        TextView extIOName = (TextView) view.findViewById(R.id.dialog_info_ext_io_name);
        TextView extIOFw = (TextView) view.findViewById(R.id.dialog_info_ext_io_firmware_number);
        TextView extIOHw = (TextView) view.findViewById(R.id.dialog_info_ext_io_hardware_number);
        TextView extIOMRP = (TextView) view.findViewById(R.id.dialog_info_ext_io_mrp_code);
        TextView extIOSerial = (TextView) view.findViewById(R.id.dialog_info_ext_io_serial_number);

        // Only the module name comes from the drive; the other four fields are cleared to blank.
        setInfoText(extIOName, dInfo.getDriveExtensionModuleDetected());
        setInfoText(extIOFw, null);
        setInfoText(extIOHw, null);
        setInfoText(extIOSerial, null);
        setInfoText(extIOMRP, null);
    }

    private void handlePanelModule(View view) {
        TextView panelName = (TextView) view.findViewById(R.id.dialog_info_panel_name);
        TextView panelSerial = (TextView) view.findViewById(R.id.dialog_info_panel_serial_number);
        TextView panelFw = (TextView) view.findViewById(R.id.dialog_info_panel_firmware_number);
        TextView panelHw = (TextView) view.findViewById(R.id.dialog_info_panel_hardware_number);
        TextView panelMRP = (TextView) view.findViewById(R.id.dialog_info_panel_mrp_code);

        // No panel data is read from the drive; each field is cleared to blank.
        setInfoText(panelName, null);
        setInfoText(panelSerial, null);
        setInfoText(panelFw, null);
        setInfoText(panelHw, null);
        setInfoText(panelMRP, null);
    }

    private void handleDriveModule(Drive driveInfo, View view) {
        TextView driveName = (TextView) view.findViewById(R.id.dialog_info_drive_name);
        TextView driveFullName = (TextView) view.findViewById(R.id.dialog_info_drive_full_name);
        TextView driveSerial = (TextView) view.findViewById(R.id.dialog_info_drive_serial_number);
        TextView driveFw = (TextView) view.findViewById(R.id.dialog_info_drive_firmware_number);
        TextView driveFrameSize = (TextView) view.findViewById(R.id.dialog_info_drive_frame_size);
        TextView driveProtectDegree = (TextView) view.findViewById(R.id.dialog_info_drive_protection_degree);
        TextView driveRegistrationStatus = (TextView) view.findViewById(R.id.dialog_info_drive_registration_status);
        TextView driveWarrantyExpiration = (TextView) view.findViewById(R.id.dialog_info_drive_warranty_expiration);

        // Name, rating id and firmware come from the drive; the remaining five fields are blanked.
        setInfoText(driveName, driveInfo.getDriveName());
        setInfoText(driveFullName, driveInfo.getDriveRatingId());
        setInfoText(driveFw, getFirmwareString(driveInfo));

        setInfoText(driveSerial, null);
        setInfoText(driveFrameSize, null);
        setInfoText(driveProtectDegree, null);
        setInfoText(driveRegistrationStatus, null);
        setInfoText(driveWarrantyExpiration, null);
    }

    /**
     * Sets the text of the view, or an empty string when there is no text.
     * @param view target view, ignored if null
     * @param text text to show
     */
    private void setInfoText(TextView view, String text) {
        // Missing views are skipped, so a layout may lack some fields; null and empty text both
        // become "".
        if (view != null){
            view.setText(
                    (text == null || TextUtils.isEmpty(text))? "" : text
            );
        }
    }

    private String getFirmwareString(Drive dInfo) {
        // Joins the firmware name and version with " v", so name "Core" and version 2 give "Core
        // v2"; a null from either getter appears as the text "null".
        return dInfo.getDriveFirmwareName() + " v" + dInfo.getDriveFirmwareVersion();
    }

}
