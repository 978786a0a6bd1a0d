/*
 * Shows three hardware module tiles for a connected drive and opens a DriveInfoDialog for the
 * tapped tile. The drive tile is always clickable. The panel and extension tiles get click
 * handlers and demo subtitles only in demo mode. The fragment passes itself as the dialog's target
 * so the dialog can call getDriveInfo, and it refreshes tile subtitles when drive info loads. Its
 * bottom padding follows the local control panel.
 */
package com.zenrevo.spider.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.widgets.ComponentsModule;
import com.zenrevo.spider.ui.widgets.ComponentsSubModule;

public class HardwareFragment extends DriveConnectedFragment implements LocalControlPanelListener {

    /**
     * One tag is shared by all module dialogs, so opening one replaces any dialog already added
     * under it.
     */
    public static final String INFO_DIALOG_TAG_DRIVE = "info_dialog_tag_drive";

    /**
     * Passed along with the target fragment and not read anywhere in this class.
     */
    private static final int TARGET_FRAGMENT_REQ_CODE = 2;
    private static final String TAG = HardwareFragment.class.getSimpleName();

    private ComponentsModule mDriveModule;
    private ComponentsSubModule mPanelModule;
    private ComponentsSubModule mExtModule;


    public HardwareFragment() {
    }

    public static HardwareFragment newInstance(Bundle args) {
        HardwareFragment f = new HardwareFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.spider_fragment_hardware, container, false);

        mDriveModule = (ComponentsModule)rootView.findViewById(R.id.fragment_hardware_first_module);
        mDriveModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This title must match the string DriveInfoDialog compares against, or the drive
                // fields are not populated.
                showInfoDialog(getString(R.string.components_drive_module_title), R.layout.dialog_info_drive);
            }
        });

        mPanelModule = (ComponentsSubModule) rootView.findViewById(R.id.fragment_hardware_second_module);
        // Outside demo mode the panel and extension tiles get no click listener here.
        if (isDemoModeEnabled) {
            mPanelModule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInfoDialog(getString(R.string.components_panel_module_title), R.layout.dialog_info_panel);
                }
            });
            mPanelModule.setSubtitleText(getActivity().getString(R.string.demo_panel_name));
        }

        mExtModule = (ComponentsSubModule) rootView.findViewById(R.id.fragment_hardware_third_module);
        if (isDemoModeEnabled) {
            mExtModule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInfoDialog(getString(R.string.components_ext_module_title), R.layout.dialog_info_ext_io);
                }
            });
            mExtModule.setSubtitleText(getActivity().getString(R.string.demo_ext_module_name));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        final int panelHeight = (int) getResources().getDimension(R.dimen.local_control_panel_height);
        // On every resume, reserves room equal to the panel height when local start/stop is on,
        // and otherwise resets the padding to 0.
        adjustBottomPadding(isLocalStartStopEnabled() ? panelHeight : 0);
    }

    @Override
    public void adjustBottomPadding(int paddingBottom) {
        // Does nothing while the view or container is absent; only the bottom padding changes, and
        // the other sides keep their current values.
        View view = getView();
        if (view != null) {
            final RelativeLayout container = (RelativeLayout) view.findViewById(R.id.fragment_hardware_container);
            if (container != null) {
                container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), paddingBottom);
            }
        }
    }


    private void showInfoDialog(String title, int resId) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(INFO_DIALOG_TAG_DRIVE);
        // Removing the old dialog in the same transaction as the add keeps a single dialog under
        // the tag.
        if (prev != null) {
            ft.remove(prev);
        }

        DriveInfoDialog f = DriveInfoDialog.newInstance(title, resId, isDemoModeEnabled);
        // Lets DriveInfoDialog reach getDriveInfo through getTargetFragment.
        f.setTargetFragment(this, TARGET_FRAGMENT_REQ_CODE);
        try {
            ft.add(f, INFO_DIALOG_TAG_DRIVE);
            // Commits even after state has been saved instead of throwing; any exception from the
            // add or commit is printed and no dialog appears.
            ft.commitAllowingStateLoss();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDriveInfoLoaded() {
        super.onDriveInfoLoaded();
        // Assumes onCreateView has already set the module views; the panel subtitle always uses
        // the demo panel name text.
        mDriveModule.setSubtitleText(mDriveInfo.getDriveRatingId());
        mExtModule.setSubtitleText(mDriveInfo.getDriveExtensionModuleDetected());
        mPanelModule.setSubtitleText(getString(R.string.demo_panel_name));
    }
}
