/*
 * Shows one license's full text in a text view and puts the license name in the screen title. Both
 * values reach it only through the argument bundle built by newInstance, which onCreate reads
 * back.
 */
package com.zenrevo.spider.app_settings.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.templates.DrivetuneFragment;

public class LicenseDetailFragment extends DrivetuneFragment {

    private static final String ARG_LICENSE_NAME = "licenseName";
    private static final String ARG_LICENSE_TEXT = "licenseText";

    private String licenseName;
    private String licenseText;

    /**
     * The values go into the arguments bundle rather than fields, so they survive the fragment
     * being recreated. Null name or text is stored as given.
     */
    public static LicenseDetailFragment newInstance(String name, String text) {
        LicenseDetailFragment fragment = new LicenseDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LICENSE_NAME, name);
        args.putString(ARG_LICENSE_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both fields stay null, so the text view is set to null and
        // updateTitle gets null.
        if (getArguments() != null) {
            licenseName = getArguments().getString(ARG_LICENSE_NAME);
            licenseText = getArguments().getString(ARG_LICENSE_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_license_detail, container, false);

        TextView licenseTv = (TextView) rootView.findViewById(R.id.license_tv);
        licenseTv.setText(licenseText);

        // Called after the fields are set in onCreate, so the title uses the name passed to
        // newInstance.
        updateTitle(licenseName);

        return rootView;
    }

}
