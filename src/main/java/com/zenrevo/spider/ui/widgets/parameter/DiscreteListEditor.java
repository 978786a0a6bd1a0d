/*
 * Shows a parameter's name and current value name in one editor row, and tapping the row opens a
 * dialog that lists the parameter's discrete values. Picking one copies its value and value name
 * into the held Parameter, then calls triggerUpdate. That method starts the spinner and asks the
 * hosting BaseActivity to send the parameter to the drive and then request it back. setParameter
 * must run before the row is tapped, because the dialog and the update both read the parameter
 * field. The view's context must be a BaseActivity.
 */
package com.zenrevo.spider.ui.widgets.parameter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterDiscreteValue;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.widgets.SpiderTextView;

/**
 * List picker for the discrete values of a parameter. This class interacts with Drive through
 * {@link BaseActivity#setParameterToDrive(Parameter inParam)} method to update parameter and then
 * requests the parameter back from Drive.
 */
public class DiscreteListEditor extends CommissioningEditorItem {
   
    /**
     * TAG for logging purpose.
     */
    @SuppressWarnings("unused")
    private static final String TAG = DiscreteListEditor.class.getSimpleName();
    
    /**
     * init finds both views in the inflated layout, so they exist once a constructor returns;
     * subclasses write to them directly.
     */
    protected SpiderTextView parameterName;
    protected SpiderTextView parameterValue;
    
    // parameter to be assigned
    protected Parameter parameter;

    /**
     * No single-argument constructor is declared, so this view can only be built with attributes,
     * as when inflated from a layout.
     */
    public DiscreteListEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public DiscreteListEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the editor item layout and opens the option dialog on click.
     */
    public void init() {
        // Because the layout is attached to this view, inflate returns this view, so
        // v.findViewById searches the rows just added.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.commissioning_editor_item, this, true);
        parameterName = (SpiderTextView)v.findViewById(R.id.commissioning_editor_item_title);
        parameterValue = (SpiderTextView)v.findViewById(R.id.commissioning_editor_item_value);
        // A click anywhere on the row opens the dialog, which reads parameter, so setParameter
        // must come first.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog();
            }
        });
    }
    
    public Parameter getParameter() {
        return parameter;
    }
    
    /**
     * The parameter must be non-null, since both labels are filled from it at once.
     */
    public void setParameter(final Parameter parameter) {
        this.parameter = parameter;
        parameterName.setText(parameter.getParamName());
        parameterValue.setText(parameter.getValueName());
    }
    
    /**
     * The labels are not refreshed here; they change only when setParameter is called again.
     */
    public void setValue(ParameterDiscreteValue value) {
        parameter.setValue(value.getValue());
        parameter.setValueName(value.getValueName());
        triggerUpdate();
    }

    private void showOptionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(parameter.getParamName());

        // This string array must be in the same order as getDiscreteValues, because the tapped
        // index is used to look up that list: tapping the third entry gives which = 2 and picks
        // getDiscreteValues().get(2).
        alertDialogBuilder.setItems(parameter.getDiscreteValuesAsStringArray(),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ParameterDiscreteValue value = parameter.getDiscreteValues().get(which);
                setValue(value);
            }
        });

        // Cancel only dismisses the dialog; the parameter keeps its old value.
        alertDialogBuilder.setNegativeButton(getResources().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Triggers update process by setting selected parameter.
     */
    public void triggerUpdate() {
        Log.i(TAG, "triggerUpdate");
        // The cast throws if the view's context is not a BaseActivity.
        BaseActivity activity = (BaseActivity)getContext();
        try {
            startSpinning();
            // The set call comes before the get call, so the request for the parameter follows the
            // write.
            activity.setParameterToDrive(parameter);
            activity.getParameterFromDrive(parameter);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
