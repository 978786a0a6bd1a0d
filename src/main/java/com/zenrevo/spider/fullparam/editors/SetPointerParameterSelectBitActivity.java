/*
 * Screen for picking one bit of a pointer parameter. onCreate insists on four id extras and loads
 * two parameters from ParameterCache: the selected one is only stored, while the pointer one
 * builds the list of its bits through setupViews. Picking a bit starts
 * SetPointerParameterEndActivity with the bit index and both parameters' ids. A cancel or 927
 * result from that screen closes this one with the same code.
 */
package com.zenrevo.spider.fullparam.editors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ParameterFormatter;
import app.util.ThemeHelper;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import adapters.BitListAdapter;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.paramlist.ItemSelectionListener;

import decoration.ItemDividerDecoration;

import com.zenrevo.spider.fullparam.model.ParameterCache;

public class SetPointerParameterSelectBitActivity extends DrivetuneTemplateActivity implements ItemSelectionListener {
    /**
     * Request code that onActivityResult matches to recognise the end screen's answer.
     */
    private static final int REQUEST_END_MODE = 1000;
    private DriveParameterWrapper pointerParameter;
    private DriveParameterWrapper selectedParameter;

    private void onCancelClicked(View v) {
        // The cancel button closes with RESULT_OK, not RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    private void setSelectedParameter(DriveParameterWrapper parameter) {
        selectedParameter = parameter;
    }

    private void bindPointerParameter(DriveParameterWrapper parameter) {
        // Views are built only when the pointer parameter arrives because setupViews reads it for
        // the id label and the adapter.
        pointerParameter = parameter;
        setupViews();
    }

    protected void setupViews() {
        RecyclerView mParametersLstv = (RecyclerView) findViewById(IdRes.lst_parameters);
        findViewById(IdRes.btn_cancel).setOnClickListener(this::onCancelClicked);

        mParametersLstv.setHasFixedSize(true);
        mParametersLstv.setLayoutManager(new LinearLayoutManager(this));
        mParametersLstv.addItemDecoration(new ItemDividerDecoration(
                ContextCompat.getDrawable(this, DrawableRes.list_divider)));
        ((TextView) findViewById(IdRes.tv_pointer_parameter)).setText(String.format("P.%s",
                ParameterFormatter.getInstance().formatWrapperId(pointerParameter)));
        // The adapter reports clicks back to this activity through onItemSelected.
        mParametersLstv.setAdapter(new BitListAdapter(pointerParameter, this));

        Toolbar mToolbar = getToolbar();
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(DrawableRes.ic_navigation);
        }
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_set_pointer_parameter_select_bit;
    }

    @Override
    protected String getScreenName() {
        return "Full params pointer parameter editor";
    }

    @Override
    protected String getToolbarSubtitle() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.pointer_parameter_editor_title);
    }

    @Override
    public void onItemSelected(Object item) {
        // Items from the bit list are Integer bit indices; any other type fails the cast.
        launchEndActivity((Integer) item);
    }

    /**
     * Starts the {@link SetPointerParameterEndActivity} for the selected bit.
     *
     * @param bitIndex the index of the selected bit
     */
    public void launchEndActivity(Integer bitIndex) {
        Intent targetActivityIntent = new Intent(this, SetPointerParameterEndActivity.class);
        targetActivityIntent.putExtra("arg_bit_index", bitIndex);
        // The _id keys carry the selected parameter and the _idx keys the pointer one, the same
        // scheme this screen was started with; selectedParameter must already be loaded here.
        targetActivityIntent.putExtra("arg_group_id", selectedParameter.getGroup());
        targetActivityIntent.putExtra("arg_param_id", selectedParameter.getIndex());
        targetActivityIntent.putExtra("arg_group_idx", pointerParameter.getGroup());
        targetActivityIntent.putExtra("arg_param_idx", pointerParameter.getIndex());
        startActivityForResult(targetActivityIntent, REQUEST_END_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_END_MODE) {
            // Only a cancel or code 927 is passed up; any other result leaves this screen open for
            // another pick.
            if (resultCode == RESULT_CANCELED || resultCode == 927) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so a missing one aborts before any layout work;
        // each defaults to -1 when the intent or the key is absent.
        int argIndexIdx = getIntent() != null ? getIntent().getIntExtra("arg_group_idx", -1) : -1;
        int argParameterIdx = getIntent() != null ? getIntent().getIntExtra("arg_param_idx", -1) : -1;
        int argIndexId = getIntent() != null ? getIntent().getIntExtra("arg_group_id", -1) : -1;
        int argParameterId = getIntent() != null ? getIntent().getIntExtra("arg_param_id", -1) : -1;

        // Since -1 marks a missing extra, no argument may legitimately be -1.
        if (argIndexIdx == -1 || argParameterIdx == -1 || argIndexId == -1 || argParameterId == -1) {
            throw new RuntimeException("The arguments modelId , GroupIdx and ParamIdx must be given!");
        }

        super.onCreate(savedInstanceState);
        ThemeHelper.enableObscuredTouchFilter(this);
        // The two loads are independent requests to the cache.
        ParameterCache.getInstance().getParameter(argIndexId, argParameterId, p -> {
            setSelectedParameter(p);
        });
        ParameterCache.getInstance().getParameter(argIndexIdx, argParameterIdx, p -> {
            bindPointerParameter(p);
        });
    }

}
