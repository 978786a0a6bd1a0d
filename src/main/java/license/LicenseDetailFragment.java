/*
 * Shows one license's text. newInstance stores the name and text in the argument bundle, and
 * onCreate copies them into fields. onCreateView then puts the text into the licenseText view and
 * passes the name to updateTitle. This relies on onCreate running before onCreateView, as the
 * fragment lifecycle does.
 */
package license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

/**
 * Shows the text of a single license.
 */
public class LicenseDetailFragment extends DrivetuneTemplateFragment {

    private String licenseName;
    private String licenseText;

    /**
     * Use this factory method to create a new instance of this fragment.
     */
    public static LicenseDetailFragment newInstance(String licenseName, String licenseText) {
        LicenseDetailFragment fragment = new LicenseDetailFragment();
        Bundle args = new Bundle();
        args.putString("licenseName", licenseName);
        args.putString("licenseText", licenseText);
        // Passing values through arguments keeps them when the system recreates the fragment,
        // unlike setting the fields directly.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so both fields stay null.
        if (getArguments() != null) {
            licenseName = getArguments().getString("licenseName");
            licenseText = getArguments().getString("licenseText");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.license_detail, container, false);
        TextView licenseTextTextView = layout.findViewById(IdRes.licenseText);
        licenseTextTextView.setText(licenseText);
        updateTitle(licenseName);
        return layout;
    }
}
