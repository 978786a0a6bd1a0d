/*
 * Shows a parsed drive barcode as two lists and forwards the raw result of a new scan to the
 * hosting activity. newInstance packs the DriveBarcode into the arguments and onCreate unpacks it.
 * onCreateView then builds the rating/load list and the phase/frame-size list from it, wires the
 * scan button and looks up the callback. A scan result arrives in onActivityResult and is handed
 * to that callback as a raw string. A permission answer for request 2020 either starts the scanner
 * or shows a denial dialog.
 */
package app.drive;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class BarcodeResultFragment extends DrivetuneTemplateFragment {

    private final static String ARG_PARSED_BARCODE = "arg_parsed_drive_barcode";

    private DriveBarcode parsedBarcode;
    private ResultCallback resultCallback;

    public BarcodeResultFragment() {
        // Required empty public constructor
    }

    /**
     * Reads rating and load from parsedBarcode, so it must run after onCreate has set it; a
     * fragment built without arguments leaves that field null.
     */
    private List createPrimaryItems() {

        List item = new ArrayList();
        item.add(new DriveStatusItem(0, getString(StringIds.RATING_LABEL), parsedBarcode.getRating()));
        item.add(new DriveStatusItem(0, getString(StringIds.LOAD_LABEL), parsedBarcode.getLoad()));
        return item;
    }

    /**
     * Has the same precondition; the phase entry's label is the PHASE_LABEL string, which
     * SummaryAdapter compares against to pick the phase icon.
     */
    private List createSecondaryItems() {

        List item = new ArrayList();
        item.add(new SummaryItem(0, getString(StringIds.PHASE_LABEL), parsedBarcode.getPhase()));
        item.add(new SummaryItem(0, getString(StringIds.FRAME_SIZE_LABEL), parsedBarcode.getFrameSize()));
        return item;
    }

    /**
     * The barcode goes through the arguments Bundle rather than a field, so it is restored when
     * the system recreates the fragment through the empty constructor.
     */
    public static BarcodeResultFragment newInstance(DriveBarcode barcode) {

        BarcodeResultFragment fragment = new BarcodeResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARSED_BARCODE, barcode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null when the request code is not the scanner's own, so
        // results of other activities are ignored here; a cancelled scan still yields a result
        // whose contents are null, and that null is passed on as is.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            String raw = result.getContents();
            // resultCallback is only assigned in onCreateView, so this relies on the view having
            // been created first.
            resultCallback.onBarcodeResult(raw);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parsedBarcode = getArguments().getParcelable(ARG_PARSED_BARCODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.barcode_result, container, false);

        DriveStatusAdapter primaryAdapter = new DriveStatusAdapter(createPrimaryItems());

        RecyclerView primaryRecyclerView = view.findViewById(IdRes.PRIMARY_RECYCLER_VIEW);
        primaryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        primaryRecyclerView.setAdapter(primaryAdapter);

        SummaryAdapter adapter = new SummaryAdapter(createSecondaryItems());

        RecyclerView recyclerView = view.findViewById(IdRes.SECONDARY_RECYCLER_VIEW);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        addCellDivider(primaryRecyclerView);
        addCellDivider(recyclerView);

        Button scanButton = view.findViewById(IdRes.SCAN_BUTTON);
        scanButton.setOnClickListener(view1 -> onClickScan(view1));

        // The fragment must be nested in a parent fragment whose activity implements
        // ResultCallback; otherwise this line throws, either on the null parent or on the cast.
        resultCallback = (ResultCallback) getParentFragment().getActivity();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 2020 is handled; any other code falls through the switch and does
        // nothing.
        switch (requestCode) {
            case 2020: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial and shows the dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQRCodeScanner();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(StringIds.PERMISSION_DENIED_TITLE)
                            .setMessage(StringIds.PERMISSION_DENIED_MESSAGE)
                            .setPositiveButton(StringIds.OK_BUTTON, null)
                            .show();
                }
            }
        }
    }
}
