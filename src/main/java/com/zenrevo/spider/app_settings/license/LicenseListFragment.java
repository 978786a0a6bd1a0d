/*
 * Builds the licenses screen as one list of rows grouped under separators. Two bundled asset files
 * come first, then the licenses.json file of each installed module, with modules sorted by their
 * localized name. Each JSON entry gets a numeric id from objCount. The entry is kept in
 * mDataSource under that id. A row carrying the same id goes to the adapter. A click looks the
 * entry up again and opens LicenseDetailFragment with its title and description, replacing the
 * content in the legal_scrollview container.
 */
package com.zenrevo.spider.app_settings.license;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.module_api.JSModuleInfo;
import com.zenrevo.spider.apis.module_api.JSModuleManager;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.templates.adapter.BasicItemAdapter;
import com.zenrevo.spider.templates.adapter.BasicRowItem;
import com.zenrevo.spider.utility.FileUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseListFragment extends DrivetuneFragment implements BasicItemAdapter.BasicItemAdapterListener {

    private static final String TAG = LicenseListFragment.class.getSimpleName();
    private static final String drivetuneTitle = "Drivetune";
    private static final String driveApiTitle = "DriveApi";

    /**
     * Next id to hand out. It runs across all files loaded in one getLibraryListSet call, so ids
     * never repeat between files.
     */
    private int objCount;
    /**
     * Maps each row id to the JSON entry it came from. It is not cleared between builds: a rebuild
     * restarts ids at 0 and overwrites the keys it reuses.
     */
    private SparseArrayCompat<JSONObject> mDataSource = new SparseArrayCompat<>();


    public static LicenseListFragment newInstance() {
        return new LicenseListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_license_list, container, false);

        updateTitle(getResources().getString(R.string.about_this_app_licenses_title));

        // The rows are built here, on every view creation, and not in onCreate.
        BasicItemAdapter bia = new BasicItemAdapter(getLibraryListSet(), this);

        RecyclerView licenseLibraryLv = (RecyclerView) rootView.findViewById(R.id.license_list_recycler_view);
        licenseLibraryLv.setLayoutManager(new LinearLayoutManager(getContext()));
        licenseLibraryLv.setAdapter(bia);
        addCellDivider(licenseLibraryLv);

        return rootView;
    }

    /**
     * Row order is the app's own licenses, then the DriveApi licenses, then the modules. Each
     * group is a separator followed by its rows.
     */
    private List<BasicRowItem> getLibraryListSet() {
        List<BasicRowItem> basicRowItemList = new ArrayList<>();
        List<BasicRowItem> rowItems;
        // Reset so that ids restart at 0 and match the keys rewritten into mDataSource during this
        // build.
        objCount = 0;

        // Add the DRIVETUNE separation
        rowItems = getRowData("android_licenses.json", true);
        // Only a null result (load or parse failure) skips the group. An empty JSON array still
        // adds the separator with no rows under it.
        if (rowItems != null) {
            // add the library name
            basicRowItemList.add(BasicRowItem.newSeparator(drivetuneTitle));
            basicRowItemList.addAll(rowItems);
        }

        // Add the DRIVEAPI separation
        rowItems = getRowData("mw_licenses.json", true);
        if (rowItems != null) {
            // add the library name
            basicRowItemList.add(BasicRowItem.newSeparator(driveApiTitle));
            basicRowItemList.addAll(rowItems);
        }

        // Add the modules separation
        List<JSModuleInfo> modulesMetaData = JSModuleManager.getInstance().getInstalledModulesMetadata();
        // Modules are ordered by their name in the device's current language, ignoring case. For
        // example, "beta" sorts before "Gamma".
        Collections.sort(modulesMetaData, (JSModuleInfo module1, JSModuleInfo module2) -> {
            String locale = Locale.getDefault().getLanguage();
            return module1.getModuleName(locale).compareToIgnoreCase(module2.getModuleName(locale));
        });
        for (JSModuleInfo jsModuleInfo : modulesMetaData) {
            rowItems = getRowData(jsModuleInfo.getModuleFilePath() + "/licenses.json", false);
            // Unlike the asset groups, a module with an empty license array gets no separator at
            // all.
            if (rowItems != null && !rowItems.isEmpty()) {
                // add the library name
                basicRowItemList.add(BasicRowItem.newSeparator(jsModuleInfo.getModuleName(Locale.getDefault().getLanguage())));
                basicRowItemList.addAll(rowItems);
            }
        }

        return basicRowItemList;
    }

    /**
     * Returns null when the file fails to load or is empty, or when its JSON is invalid. Otherwise
     * it returns one row per array element, each with the element's "title".
     */
    private List<BasicRowItem> getRowData(String fileName, boolean isAssetFile) {
        List<BasicRowItem> rowSet = null;
        // Asset files are read by name from the app's assets. Module files are read from the
        // module's own file path.
        String jsonAsStr = isAssetFile ? FileUtility.loadAssetsTextFile(fileName) : FileUtility.loadTextFile(fileName);
        if (jsonAsStr != null && !jsonAsStr.isEmpty()) {
            rowSet = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(jsonAsStr);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // Every element must have a "title" string. If any element lacks one, the
                    // whole file is treated as invalid.
                    String title = jo.getString("title");

                    // Put the row data inside the source data
                    mDataSource.put(objCount, jo);

                    // add to arrays
                    rowSet.add(new BasicRowItem(objCount++, title, null, true));
                }
            } catch (JSONException ex) {
                Log.e(getScreenName(), "The JSON string inside the file is not valid. File name= " + fileName, ex);
                // Any parse error discards the rows of the whole file, not only the bad element.
                rowSet = null;
            }
        } else {
            Log.w(TAG, "getRowData() Ignoring the file " + fileName + " cos did fail loading.");
        }

        return rowSet;
    }

    @Override
    public void onClickItem(int position) {

        // If the value has no entry in mDataSource, the result is null and the click does nothing.
        JSONObject jsonData = mDataSource.get(position);
        FragmentActivity activity = getActivity();

        // Open fragment the license clicked
        if (jsonData != null && activity != null) {
            LicenseDetailFragment licenseDetailFragment = LicenseDetailFragment
                    .newInstance(jsonData.optString("title", ""), jsonData.optString("description", ""));
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.legal_scrollview, licenseDetailFragment);
            // The back stack entry lets Back return from the detail screen to this list.
            transaction.addToBackStack(licenseDetailFragment.getClass().getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onLongClickItem(int position) {
        // do nothing here.
    }

    @Override
    protected String getScreenName() {
        return "Licenses";
    }
}
