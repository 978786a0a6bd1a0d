/*
 * Shows a Parameter's discrete values as a tappable list. Picking one writes that value into the
 * parameter, passes the parameter to the host's listener, starts the editor item's busy indicator
 * and closes the dialog. The parameter travels through the fragment arguments under
 * "extra_commissioning_param": onCreate reads it and builds the list adapter, and onCreateView
 * binds the title, list and cancel button. The dialog is not cancelable, so only a pick or the
 * cancel text closes it, and cancel does not notify the listener.
 */
package com.zenrevo.spider.ui.commissioning.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterDiscreteValue;
import com.zenrevo.spider.ui.commissioning.model.DialogListAdapter;
import com.zenrevo.spider.ui.commissioning.model.DialogListItem;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing a discrete value.
 */
public class DiscreteListDialog extends DialogFragment {

    private static final String TAG = DiscreteListDialog.class.getSimpleName();

    /**
     * Assigned in onAttach from the host activity; used only when an item is picked.
     */
    private CommissioningDialogListener mDialogListener;
    /**
     * Set by newInstance directly rather than through the arguments, so it is null after the
     * fragment is recreated.
     */
    private CommissioningEditorItem mItem;
    private DialogListAdapter mListAdapter;
    /**
     * Read from the arguments in onCreate; onCreateView reads its name, and onItemClick modifies
     * it.
     */
    private Parameter mParameter;

    public DiscreteListDialog() {
    }

    /**
     * Called when the dialog is attached to a container activity.
     *
     * @param activity the container activity
     */
    @Override
    public void onAttach(Activity activity) {
        // The cast below fails fast, at attach time, when the host does not implement
        // CommissioningDialogListener; the rethrown exception names the activity.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the CommissioningDialogListener so we can send events to the host
            mDialogListener = (CommissioningDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement CommissioningDialogListener!");
        }
    }

    /**
     * Sets the list item for reference.
     *
     * @param item The selected list item
     */
    public void setItem(CommissioningEditorItem item) {
        mItem = item;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * The parameter goes into the arguments bundle so it survives recreation; the item reference
     * does not.
     */
    public static DiscreteListDialog newInstance(CommissioningEditorItem item, Parameter param) {
        DiscreteListDialog frag = new DiscreteListDialog();
        Bundle args = new Bundle();
        args.putParcelable("extra_commissioning_param", param);
        frag.setArguments(args);
        frag.setCancelable(false);
        frag.setItem(item);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list starts empty and stays empty when no parameter was passed, but the adapter is
        // still created.
        List<DialogListItem> mItems = new ArrayList<>();
        mParameter = getArguments().getParcelable("extra_commissioning_param");
        if (mParameter != null) {
            populateList(mItems);
        }

        mListAdapter = new DialogListAdapter(getActivity(), mItems);
    }

    private void populateList(List<DialogListItem> items) {
        // With discrete values, one row is added per value in the parameter's order. Otherwise a
        // single row holds the current value, converted with an int cast, and its name, so the
        // list is never empty.
        if (mParameter.getDiscreteCount() > 0) {
            List<ParameterDiscreteValue> discreteValuePairs = mParameter.getDiscreteValues();
            for (ParameterDiscreteValue discreteValue : discreteValuePairs) {
                int value = discreteValue.getValue();
                String name = discreteValue.getValueName();
                Log.v(TAG, "populateList(), adding item name " + name + ", with value " + value);
                items.add(new DialogListItem(value, name));
            }
        } else {
            // Fill list with just the current value
            int currentValue = (int) mParameter.getValue();
            String currentName = mParameter.getValueName();
            Log.v(TAG, "populateList(), adding item name " + currentName + ", with value " + currentValue);
            items.add(new DialogListItem(currentValue, currentName));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the title, list and cancel views looked up below.
        View view = inflater.inflate(R.layout.commissioning_simple_list, container);
        TextView title = (TextView) view.findViewById(R.id.commissioning_dialog_title);
        String titleText = mParameter.getParamName();
        if (titleText != null) {
            title.setText(titleText);
        }

        ListView list = (ListView) view.findViewById(R.id.commissioning_dialog_list);
        list.setAdapter(mListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked row is recovered from view tags, so the adapter must store its
                // ViewHolder on each row and the DialogListItem on the holder's title view.
                DialogListAdapter.ViewHolder holder = (DialogListAdapter.ViewHolder) view.getTag();
                DialogListItem listItemData = (DialogListItem) holder.title.getTag();
                Log.v(TAG, "onItemClick(), clicked [" + listItemData.getName()
                        + "], value [" + listItemData.getValue() + "]");
                // The parameter is updated before the listener call, so onSuccess receives the new
                // value rather than the old one.
                mParameter.setValue(listItemData.getValue());
                mDialogListener.onSuccess(mParameter);
                // Starts the item's busy indicator after the listener was notified; skipped if
                // the fragment was recreated and mItem was never set again.
                if (mItem != null) {
                    mItem.startSpinning();
                }
                dismiss();
            }
        });

        // Cancel only dismisses; unlike the text dialogs, it does not call onCancel on the
        // listener.
        TextView cancel = (TextView) view.findViewById(R.id.commissioning_editor_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }
}
