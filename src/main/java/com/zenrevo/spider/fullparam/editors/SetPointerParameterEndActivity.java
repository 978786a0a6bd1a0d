/*
 * Edits a pointer parameter. The user types or negates the textual id of the parameter to point at
 * and, for some formats, picks a data type. DriveParameterPointerWrapper encodes the result, which
 * is written to the pointer parameter. initEditor asks ParameterCache for two parameters: the
 * pointer being written, stored by setParameter, and the target whose id fills the field, handled
 * by onParameterLoaded, which builds the views. updateViews reads pointerParameter, so it depends
 * on the pointer lookup completing first. A successful write returns result 927 to the caller;
 * cancel and the home button return other codes.
 */
package com.zenrevo.spider.fullparam.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.font.AbbVoiceFont;
import app.font.FontManager;
import app.util.Logger;
import app.util.ParameterFormatter;
import app.util.ThemeHelper;

import com.zenrevo.spider.driveapi.DriveParameterPointerWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.widgets.ActionButton;
import com.zenrevo.spider.fullparam.widgets.BackButton;

import drive.params.DisplayFormat;

import java.util.ArrayList;
import java.util.List;

import com.zenrevo.spider.fullparam.model.ParameterCache;

public class SetPointerParameterEndActivity extends ParameterEditorActivity implements AdapterView.OnItemSelectedListener
{
    private static final String TAG = "SetPointerParameterEndActivity";

    /**
     * The parameter that receives the write; the inherited parameter field holds the target being
     * pointed at.
     */
    private DriveParameterWrapper          pointerParameter;
    private EditText                       valueInput;
    /**
     * Built in updateViews and always starting with "P."; the negate button toggles a leading
     * minus on it.
     */
    private String                         parameterLabel = "";
    /**
     * -1 means no bit index was passed; otherwise the label includes it.
     */
    private int                            bitIndex = -1;
    /**
     * Data type code written with index-and-datatype pointers; the start value 1 matches the "16
     * bit" spinner entry.
     */
    private int                            valueType = 1;
    private DisplayFormat                  displayFormat;

    private void writePointerValue()
    {
        // Parses the text in the field, not parameterLabel, so manual edits are what get written.
        long value = DriveParameterPointerWrapper.setFromString(valueInput.getText().toString());
        DriveParameterPointerWrapper pIn =
                new DriveParameterPointerWrapper(value, DriveParameterPointerWrapper.eParameterPointerType.ParameterPointer);

        // Only the index-and-datatype format carries the data type chosen in the spinner.
        if (displayFormat.isIndexAndDataType())
        {
            pIn.setIsDatatype();
            pIn.setValueType(valueType);
        }

        int finalValue = pIn.getValue();

        int returnCode = pointerParameter.writeParameter(finalValue);
        if (returnCode == 0)                // 0 -> no error
        {
            saveAndFinish();
            // 927 tells SelectionListActivity that the write succeeded, so it finishes as well.
            setResult(927);
            finish();
        }
        else
        {
            showWriteProtectedSnackbar();
        }
    }

    private void setParameter(DriveParameterWrapper parameter)
    {
        pointerParameter = parameter;
    }

    private void onParameterLoaded(DriveParameterWrapper parameter)
    {
        this.parameter = parameter;
        updateViews();
    }

    private void onCancelClicked(View v)
    {
        // Cancel reports RESULT_OK, which SelectionListActivity treats like any result other than
        // 927: it reloads the parameter and stays open.
        setResult(RESULT_OK);
        finish();
    }

    private final View.OnClickListener cancelClickListener = v -> onCancelClicked(v);

    private void onConfirmClicked(View v)
    {
        writePointerValue();
    }

    private final View.OnClickListener confirmClickListener = v -> onConfirmClicked(v);

    private void updateViews()
    {
        // The label is "P." plus the target's id, with the bit index added when one was passed.
        parameterLabel = ("P." + (bitIndex >= 0 ?
                         ParameterFormatter.getInstance().formatWrapperIdWithIndex(parameter, bitIndex) :
                         ParameterFormatter.getInstance().formatWrapperId(parameter)));

        if (getToolbar() != null)
            getToolbar().setNavigationIcon(DrawableRes.navigationIcon);

        // The format comes from the pointer parameter, not the target, because it decides how the
        // pointer is encoded.
        displayFormat = DisplayFormat.fromCode(pointerParameter.getDisplayFormat());

        BackButton backButton = findViewById(IdRes.pointerBackButton);
        TextView paramIdTextView = findViewById(IdRes.pointerParameterId);
        ActionButton confirmButton = findViewById(IdRes.pointerConfirmButton);
        ActionButton negateButton = findViewById(IdRes.pointerNegateButton);
        valueInput = findViewById(IdRes.pointerValueInput);
        Spinner dataType = findViewById(IdRes.pointerDataTypeSpinner);

        paramIdTextView.setText(parameterLabel);

        // The field starts with the label, so confirming without edits points at the loaded
        // target.
        valueInput.setText(parameterLabel);

        dataType.setOnItemSelectedListener(this);
        List<String> dataTypes = new ArrayList<>();

        if (parameter != null)
        {
            try
            {
                // Only the Float, 16-bit and 32-bit types get spinner entries; other types are
                // skipped.
                List<DriveParameterWrapper.ParameterDataType> supportedTypes = parameter.getSupportedDataTypes();
                for (DriveParameterWrapper.ParameterDataType supportedType : supportedTypes)
                {
                    if (supportedType == DriveParameterWrapper.ParameterDataType.Float)
                    {
                        dataTypes.add("Float");
                    }
                    else if (supportedType == DriveParameterWrapper.ParameterDataType.Integer16)
                    {
                        dataTypes.add("16 bit");
                    }
                    else if (supportedType == DriveParameterWrapper.ParameterDataType.Integer32)
                    {
                        dataTypes.add("32 bit");
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.logErrorWithThrowable(TAG, "Error getting supported data types", ex);
                // On failure the screen closes before any button listener is attached.
                finish();
                return;
            }
        }

        ArrayAdapter<String> dataTypesAdapter =
            new TypefaceArrayAdapter(this, LayoutIds.spinnerItem, dataTypes);

        dataTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataType.setAdapter(dataTypesAdapter);
        dataType.setVisibility(View.GONE);

        // Net effect of the checks below: the spinner shows only for the index-and-datatype
        // format, and negate shows only for a bit pointer that is not index-and-datatype.
        if (displayFormat.isIndexAndDataType())
        {
            dataType.setVisibility(View.VISIBLE);
            negateButton.setVisibility(View.GONE);
        }
        else if (displayFormat.isBitPointer() || displayFormat.isValuePointer())
        {
            negateButton.setVisibility(View.VISIBLE);
        }

        if (!displayFormat.isBitPointer())
            negateButton.setVisibility(View.GONE);

        backButton.setOnClickListener(cancelClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
        negateButton.setOnClickListener(negateClickListener);
    }

    private final View.OnClickListener negateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Toggles a leading "-": "P.x" becomes "-P.x" and back again. The field is rewritten
            // from parameterLabel, replacing any text typed since.
            parameterLabel = ("-".equals(parameterLabel.substring(0, 1)) ?
                             parameterLabel.substring(1) : "-" + parameterLabel);

            valueInput.setText(parameterLabel);
        }
    };

    @Override
    protected Integer getLayoutId()
    {
        return LayoutIds.setPointerParameterEnd;
    }

    @Override
    protected String getScreenName()
    {
        return "Full params pointer parameter editor";
    }

    @Override
    protected String getToolbarSubtitle()
    {
        return null;
    }

    @Override
    protected String getToolbarTitle()
    {
        return getString(StringIds.pointerEditorTitle);
    }

    @Override
    protected void initEditor()
    {
        // arg_group_idx and arg_param_idx identify the target parameter, and arg_group_id and
        // arg_param_id identify the pointer parameter; each one is required.
        final int groupIdx =    getIntent() != null ? getIntent().getIntExtra("arg_group_idx", -1) : -1;
        final int paramIdx =    getIntent() != null ? getIntent().getIntExtra("arg_param_idx", -1) : -1;
        final int pointerId =   getIntent() != null ? getIntent().getIntExtra("arg_group_id",  -1) : -1;
        final int pointerIdx =  getIntent() != null ? getIntent().getIntExtra("arg_param_id",  -1) : -1;

        if ((groupIdx == -1) || (paramIdx == -1) || (pointerId == -1) || (pointerIdx == -1))
        {
            throw new RuntimeException("The arguments modelId , GroupIdx and ParamIdx must be given!");
        }

        // The pointer is requested before the target because onParameterLoaded reads
        // pointerParameter.
        ParameterCache.getInstance().getParameter(pointerId, pointerIdx,
                p -> setParameter(p));

        ParameterCache.getInstance().getParameter(groupIdx, paramIdx,
                p -> onParameterLoaded(p));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate so bitIndex is already set if the superclass runs editor
        // setup during creation.
        bitIndex = getIntent().getIntExtra("arg_bit_index", -1);

        super.onCreate(savedInstanceState);

        ThemeHelper.enableObscuredTouchFilter(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // value type codes expected by the pointer wrapper
        String type = parent.getItemAtPosition(position).toString();
        // A label not listed leaves valueType unchanged. Example: selecting "32 bit" sets
        // valueType to 4.
        switch (type)
        {
            case "16 bit":
                valueType = 1;
                break;
            case "32 bit":
                valueType = 4;
                break;
            case "Float":
                valueType = 16;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // Home reports RESULT_CANCELED, so the caller reloads rather than finishing.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Spinner adapter that applies the light font both to the closed spinner view and to each
     * dropdown row.
     */
    private static class TypefaceArrayAdapter extends ArrayAdapter<String>
    {
        private static final AbbVoiceFont typeface = AbbVoiceFont.ABB_VOICE_LIGHT;

        private TypefaceArrayAdapter(@NonNull Context context, int resource, @NonNull List<String> objects)
        {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            // The cast needs the dropdown layout's root to be a TextView, as it is in the
            // platform's simple_spinner_dropdown_item.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(FontManager.getInstance().getTypeface(typeface));
            return view;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            // The same holds for LayoutIds.spinnerItem: its root must be a TextView.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(FontManager.getInstance().getTypeface(typeface));
            return view;
        }
    }
}
