package app.drive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

import app.bluetooth.IdRes;

/**
 * The drive status screen: holds the barcode view (empty with a scan button until the first scan)
 * as a child, so the child reaches the host activity's ResultCallback through its parent.
 */
public class DriveStatusFragment extends DrivetuneTemplateFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(IdRes.drive_status_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            showBarcode(DriveBarcode.parse(""));
        }
    }

    /** A barcode with a rating shows the summary, any other its items. */
    public void showBarcode(DriveBarcode barcode) {
        getChildFragmentManager().beginTransaction().replace(IdRes.drive_status_container, barcode.getRating() != null
                ? BarcodeResultFragment.newInstance(barcode) : DriveBarcodeFragment.newInstance(barcode)).commit();
    }
}
