/*
 * Builds a list of license rows from JSON arrays. The list holds two asset files and then one file
 * per module, with modules sorted by their localized name. Each file gets a separator row before
 * its entries. readLicenseFile stores each JSON element in rowDataStore under a row id taken from
 * nextRowId, and the row carries the same id. onClickItem uses that id to fetch the element and
 * opens the detail activity with its title and description. loadLicenseRows resets nextRowId
 * before any file is read, so ids start from 0 on each build.
 */
package license;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.module.ModuleMetadata;
import app.module.ModuleRegistry;
import app.util.AssetFileUtils;
import app.util.Logger;

import com.zenrevo.spider.app_settings.legal.license.ThirdPartyLicenseDetailListActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;
import com.zenrevo.spider.templates.adapter.BasicItemAdapter;
import com.zenrevo.spider.templates.adapter.BasicRowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows information about third party licenses in Drivetune App.
 */
public class ThirdPartyLicenseListFragment extends DrivetuneTemplateFragment implements BasicItemAdapter.BasicItemAdapterListener {

    /**
     * Tag for the load-failure warning. The JSON parse error is logged under getScreenName()
     * instead.
     */
    private static final String TAG = "c";

    /**
     * Maps row id to that row's JSON object. readLicenseFile fills it and onClickItem reads it,
     * and put replaces any entry already held under the same id.
     */
    private final SparseArrayCompat<JSONObject> rowDataStore = new SparseArrayCompat<>();
    /**
     * Counts across all files, so ids are unique over the whole list. For example, three Drivetune
     * entries get 0 to 2, and two DriveApi entries then get 3 and 4.
     */
    private int nextRowId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getScreenName() {
        return "Third party licenses";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(LayoutIds.license_list, container, false);
        updateTitle(getResources().getString(StringIds.thirdPartyLicenses));

        // Rows, and the ids in rowDataStore, are rebuilt each time the view is created.
        final BasicItemAdapter adapter = new BasicItemAdapter(loadLicenseRows(), this);
        RecyclerView businessList = layoutView.findViewById(IdRes.licenseRecycler);
        businessList.setLayoutManager(new LinearLayoutManager(getContext()));
        businessList.setAdapter(adapter);
        addCellDivider(businessList);
        return layoutView;
    }

    @Override
    public void onLongClickItem(int rowId) {

    }

    @Override
    public void onClickItem(int rowId) {
        final JSONObject jsonObject = rowDataStore.get(rowId);
        FragmentActivity activity = getActivity();
        // get returns null for an id with no stored object. The activity is null when the fragment
        // is not attached. Either case ignores the click.
        if (jsonObject == null || activity == null) {
            return;
        }

        final Intent intent = new Intent(getContext(), ThirdPartyLicenseDetailListActivity.class);
        // optString falls back to "" for a missing key instead of throwing.
        intent.putExtra("ARG_THIRD_PARTY_LICENSE_TITLE", jsonObject.optString("title", ""));
        intent.putExtra("ARG_THIRD_PARTY_LICENSE_DESC", jsonObject.optString("description", ""));
        startActivity(intent);
    }

    private List loadLicenseRows() {
        final List rowCells = new ArrayList<>();
        nextRowId = 0;

        // Read and transform the asset file android_licenses.json
        final List androidRows = readLicenseFile("android_licenses.json", true);
        // null means the file failed to load or parse. An empty array still adds the separator
        // here, unlike the module files below.
        if (androidRows != null) {
            rowCells.add(BasicRowItem.newSeparator("Drivetune"));
            rowCells.addAll(androidRows);
        }

        // Next, read and transform the asset file mw_licenses.json
        final List mwRows = readLicenseFile("mw_licenses.json", true);
        if (mwRows != null) {
            rowCells.add(BasicRowItem.newSeparator("DriveApi"));
            rowCells.addAll(mwRows);
        }

        // Load third party libraries part licenses json files for each module
        final List<ModuleMetadata> moduleList = ModuleRegistry.getInstance().getModulesMetadata();
        // Sorts, in place, the list the registry returned.
        moduleList.sort((o1, o2) -> compareLanguageNames(o1, o2));

        for (ModuleMetadata module : moduleList) {
            // Module files are read through loadTextFile rather than as assets.
            final String filePath = module.getDataPath() + "/licenses.json";
            final List licenses = readLicenseFile(filePath, false);
            // Modules whose file is missing, invalid or an empty array add no separator.
            if (licenses != null && !licenses.isEmpty()) {
                rowCells.add(BasicRowItem.newSeparator(module.getLocalizedName(Locale.getDefault().getLanguage())));
                rowCells.addAll(licenses);
            }
        }

        return rowCells;
    }

    /**
     * Loads the text either as an asset or as a file path, parses it as a JSON array, and turns
     * each element into a row titled by its "title" key. Returns null on a load or parse failure.
     */
    private List readLicenseFile(String fileName, boolean isAssetLocation) {
        final List result;
        final String jsonStringFromFile;

        if (isAssetLocation) {
            jsonStringFromFile = AssetFileUtils.getInstance().loadAssetText(fileName);
        } else {
            jsonStringFromFile = AssetFileUtils.getInstance().loadTextFile(fileName);
        }


        // A missing or empty file is only logged and yields null, so the caller skips it.
        if (jsonStringFromFile == null || jsonStringFromFile.isEmpty()) {
            Logger.logWarning(TAG, "getRowData() Ignoring the file " + fileName + " cos did fail loading.");
            return null;
        }


        result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStringFromFile);
            // Each element must be an object with a "title" key, or a JSONException ends the loop.
            // Objects stored before that point stay in rowDataStore and nextRowId stays advanced,
            // but the whole file's rows are dropped.
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String text = jsonObject.getString("title");
                rowDataStore.put(nextRowId, jsonObject);
                // The id is used first and then incremented, so the stored object and its row
                // share one id.
                result.add(new BasicRowItem(nextRowId++, text, null, true));
            }
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(getScreenName(), "The JSON string inside the file is not valid. File name= " + fileName, e);
            return null;
        }

        return result;
    }

    // Orders modules by their name in the device language
    private static int compareLanguageNames(ModuleMetadata o1, ModuleMetadata o2) {
        String languageCode = Locale.getDefault().getLanguage();
        return o1.getLocalizedName(languageCode).compareToIgnoreCase(o2.getLocalizedName(languageCode));
    }

    /**
     * Needs no arguments, since the fragment reads everything from files when its view is created.
     */
    public static ThirdPartyLicenseListFragment newInstance() {
        return new ThirdPartyLicenseListFragment();
    }
}
