/*
 * Lists the items of a parsed drive barcode with a scan-time line and a scan button, and passes
 * the raw result of a new scan to the hosting activity. The DriveBarcode travels through the
 * arguments from newInstance to onCreate. onCreateView feeds its items to a ParsedItemAdapter,
 * with this fragment as the click listener, and looks up the ResultCallback. onActivityResult then
 * hands each scanner result to that callback.
 */
package app.drive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrevo.spider.templates.DrivetuneTemplateFragment;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.util.DateUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class DriveBarcodeFragment extends DrivetuneTemplateFragment implements ParsedItemAdapter.OnItemClickListener {

    private final static String ARG_PARSED_BARCODE = "arg_parsed_drive_barcode";

    private DriveBarcode parsedBarcode;
    private ResultCallback resultCallback;

    public DriveBarcodeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the barcode in the arguments so it survives recreation of the fragment through the
     * empty constructor.
     */
    public static DriveBarcodeFragment newInstance(DriveBarcode barcode) {

        DriveBarcodeFragment fragment = new DriveBarcodeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARSED_BARCODE, barcode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called with the clicked row's item level, not its adapter position.
     */
    @Override
    public void onItemClick(int itemLevel) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns null for request codes other than the scanner's, so unrelated results are
        // dropped; a cancelled scan reaches the callback with null contents.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            String raw = result.getContents();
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

        View view = inflater.inflate(LayoutIds.drive_barcode, container, false);

        PlaceholderEmptyView placeholderView = view.findViewById(IdRes.EMPTY_PLACEHOLDER);
        placeholderView.setTitle(StringIds.PLACEHOLDER_TITLE);
        placeholderView.setMsg("");

        // Needs parsedBarcode from onCreate; the adapter keeps this list reference instead of
        // copying it.
        ParsedItemAdapter rootAdapter = new ParsedItemAdapter(parsedBarcode.getItems(), this);

        RecyclerViewWithPlaceholder rootRecyclerView = view.findViewById(IdRes.ROOT_RECYCLER_VIEW);
        rootRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rootRecyclerView.setAdapter(rootAdapter);

        addCellDivider(rootRecyclerView);

        // The time shown is taken when the view is built, not read from the barcode, so it changes
        // each time onCreateView runs, for example when the fragment comes back from the back
        // stack.
        String scanTimeText = String.format(getString(StringIds.SCAN_TIME_FORMAT), DateUtils.getInstance().currentTimestamp());

        TextView scanTimeTextView = view.findViewById(IdRes.SCAN_TIME_TEXT);
        scanTimeTextView.setText(scanTimeText);

        Button scanButton = view.findViewById(IdRes.SCAN_BUTTON);
        scanButton.setOnClickListener(view1 -> onClickScan(view1));

        // Requires a parent fragment whose activity implements ResultCallback; otherwise this line
        // throws.
        resultCallback = (ResultCallback) getParentFragment().getActivity();

        return view;
    }
}
