/*
 * Lists the manuals for the current drive, with pull-to-refresh, and opens the one the user taps.
 * Storage write permission is requested first. Loading starts only once it is granted, and a
 * denial closes the host activity. Each load clears the adapter and the manual cache, then asks
 * ManualsAPI with a search text built from the drive. The callback fills the list or puts a
 * no-data or error message in the placeholder. A tapped PDF is downloaded and then opened, and any
 * other type opens in the browser.
 */
package com.zenrevo.spider.manuals;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.manuals.Manual;
import com.zenrevo.spider.apis.manuals.ManualsAPI;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import java.util.Locale;

import app.util.DriveNameFormatter;
import ui.popup.FloatingNotificationDialog;

public class ManualFragment extends DrivetuneFragment implements LoadListener<Integer>,
        SwipeRefreshLayout.OnRefreshListener {
    private static final int PERMISSION_REQUEST_CODE = 1000;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerViewWithPlaceholder mRecyclerView;
    private ManualAdapter mAdapter;
    private PlaceholderEmptyView mEmptyView;
    /**
     * Set and cleared within one onLoadCompleted call, so it only stops a nested call made while a
     * click is still being handled.
     */
    private boolean isOnClickProcess = false;
    /**
     * Stays true from the start of a download until its callback runs, so further PDF taps are
     * ignored during that time.
     */
    private boolean isDownloading = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manuals, container, false);
        mRefreshLayout = rootView.findViewById(R.id.swipe_layout);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mRecyclerView.setEmptyView(mEmptyView);

        mAdapter = new ManualAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        addCellDivider(mRecyclerView);

        // Loading waits for the permission answer when it is missing. initUI is then reached
        // through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(inflater.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            initUI();
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first entry of the result arrays is checked, which matches the single
            // permission requested above.
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initUI();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void initUI() {
        // Skips loading when a refresh is already running, so two requests are not started at
        // once.
        if (!mRefreshLayout.isRefreshing()) {
            Drive mCurrentDrive = DriveModel.getInstance().getDrive();
            if (mCurrentDrive != null) {
                initDataSet(mCurrentDrive);
            }
        }
    }

    @Override
    public void onRefresh() {
        Drive mCurrentDrive = DriveModel.getInstance().getDrive();
        if (mCurrentDrive != null) {
            initDataSet(mCurrentDrive);
        }
    }

    private void initDataSet(Drive drive) {
        // Turns on the spinner and shows loading text in the placeholder before the request. The
        // callback turns the spinner off whatever the result.
        mRefreshLayout.setRefreshing(true);
        String toCheckData = getTextToSearch(drive);

        mEmptyView.setTitle(R.string.loading);
        mEmptyView.setMsg(String.format(getString(R.string.loading_from_abb_servers), getString(R.string.manuals_title).toLowerCase(Locale.getDefault())));

        if (mAdapter != null) {
            // clear() does not notify, so the separate notify is what makes the old rows disappear
            // while loading.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        Manual.cleanCache(mRecyclerView.getContext());

        ManualsAPI.getManuals(toCheckData, result -> {
            mRefreshLayout.setRefreshing(false);
            // A null result is treated as a failure and an empty list as no data. Only a non-empty
            // list reaches the adapter.
            if (result != null) {
                if (result.isEmpty()) {
                    mEmptyView.setTitle(R.string.no_data_available);
                    mEmptyView.setMsg("");
                } else {
                    mAdapter.setManualData(result);
                }
            } else {
                if (getActivity() instanceof AppCompatActivity) {
                    FloatingNotificationDialog.create((AppCompatActivity) getActivity())
                            .setMessage(R.string.error_generic_error)
                            .setAutoDismissSeconds(3).show(mRecyclerView);
                }

                mEmptyView.setTitle(R.string.error_title);
                mEmptyView.setMsg(R.string.error_pull_refresh);

                if (mAdapter != null) {
                    // The adapter was already emptied before the request, so this refresh leaves
                    // the error placeholder visible.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the drive type unless the rating id has more than two characters and a hyphen. Then
     * the text is the part before the first hyphen, a hyphen, and the second part passed through
     * DriveNameFormatter truncate with 2. For example "AB-" keeps the drive type, because split
     * drops the trailing empty part and leaves one section, and "A-" fails the length test.
     */
    private String getTextToSearch(Drive drive) {
        String driveName = drive.getDriveType();
        String ratingId = drive.getDriveRatingId();

        if (ratingId != null && ratingId.length() > 2 && ratingId.contains("-")) {
            String[] sections = ratingId.split("-");
            if (sections.length > 1) {
                driveName = String.format("%s-%s", sections[0], DriveNameFormatter.getInstance().truncate(sections[1], 2));
            }
        }

        return driveName;
    }

    @Override
    public void onLoadCompleted(Integer result) {
        if (isOnClickProcess) {
            return;
        }

        isOnClickProcess = true;
        FragmentActivity fragmentActivity = getActivity();

        // result is the adapter position from a row click and may be -1, so it is bounds-checked
        // before getItem.
        if (fragmentActivity != null && result != null && mAdapter != null && result >= 0 && result < mAdapter.getItemCount()) {
            Manual manual = mAdapter.getItem(result);
            if ("pdf".equals(manual.getFileType())) {
                startDownloadingProcess(fragmentActivity, manual);
            } else {
                manual.openUrlInBrowser(fragmentActivity);
            }
        }

        isOnClickProcess = false;
    }

    private void startDownloadingProcess(Context context, Manual manual) {
        if (isDownloading) {
            return;
        }

        isDownloading = true;
        manual.downloadManual(context, result -> {
            isDownloading = false;
            // A null Boolean counts as failure, like false.
            if (result != null && result) {
                openManual(manual);
            } else {
                if (getActivity() instanceof AppCompatActivity) {
                    FloatingNotificationDialog.create((AppCompatActivity) getActivity())
                            .setMessage(R.string.backup_create_from_file_wrong_file)
                            .show(mRecyclerView);
                }
            }
        });
    }

    private void openManual(Manual manual) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        if (manual != null) {
            manual.openFile(fragmentActivity);
        } else {
            FloatingNotificationDialog.create((AppCompatActivity) getActivity())
                    .setMessage(getString(R.string.backup_create_from_file_wrong_file))
                    .show(mRecyclerView);
        }
    }

    @Override
    protected String getScreenName() {
        return "Manuals";
    }
}
