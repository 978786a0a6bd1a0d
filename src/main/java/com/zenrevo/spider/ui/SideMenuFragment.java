/*
 * Side menu shown in a drawer, with the connected drive's name and buttons for disconnecting,
 * preferences, about, and closing the drawer. onCreateView inflates the layout and wires every
 * button. In demo mode the disconnect button is relabeled as exiting the demo. A back key press
 * closes the left drawer when it is open. The drive name is filled in from mDriveInfo in
 * onDriveInfoLoaded.
 */
package com.zenrevo.spider.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrevo.spider.DriveConnectedActivityBase;
import com.zenrevo.spider.R;

public class SideMenuFragment extends DriveConnectedFragment {

    private TextView mDriveNameTextView;
    private Button mDisconnectButton;
    private Button mPreferencesButton;
    private Button mAboutButton;
    private Button mBackButton;

    public SideMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_side_menu, container, false);
        mDriveNameTextView = (TextView) v.findViewById(R.id.side_menu_textview_drive_name);
        mDisconnectButton = (Button) v.findViewById(R.id.side_menu_button_disconnect);
        mPreferencesButton = (Button) v.findViewById(R.id.side_menu_button_preferences);
        mAboutButton = (Button) v.findViewById(R.id.side_menu_button_about);
        mBackButton = (Button) v.findViewById(R.id.side_menu_button_back);

        // Disconnect is handed to the host, which must be a DriveConnectedActivityBase; the same
        // call also runs when the button reads exit demo.
        mDisconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DriveConnectedActivityBase) getActivity()).handleUserDisconnect();
            }
        });

        mPreferencesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesDialogFragment.show(getActivity());
            }
        });

        mAboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutDialogFragment.show(getActivity());
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is found from the root view, not from this fragment's view; if no
                // drawer_layout exists, the click does nothing.
                DrawerLayout layout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (layout != null) {
                    layout.closeDrawer(Gravity.LEFT);
                }
            }
        });

        if (isDemoModeEnabled) {
            mDisconnectButton.setText(getString(R.string.side_menu_button_exit_demo));
        }

        // The listener is set on the container passed in rather than on v. It consumes back only
        // when the left drawer is open and returns false otherwise, so normal back handling
        // continues.
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    DrawerLayout layout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                    if (layout != null && layout.isDrawerOpen(Gravity.LEFT)) {
                        layout.closeDrawer(Gravity.LEFT);
                        return true;
                    }
                }
                return false;
            }
        });

        return v;
    }

    @Override
    protected void onDriveInfoLoaded() {
        super.onDriveInfoLoaded();
        // Reads mDriveInfo after the base class's handling has run, so the label shows the name
        // for the drive just loaded.
        mDriveNameTextView.setText(mDriveInfo.getBTName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
