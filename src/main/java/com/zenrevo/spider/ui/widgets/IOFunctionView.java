/*
 * Shows a vertical list of input/output rows in an inflated container, built from JSON text or
 * from a single parameter/function pair. Each add method first clears the container, so the list
 * reflects only the latest call. Function and source labels go through StringResourceMapper to get
 * their display text.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.IOSourceItem;
import com.zenrevo.spider.utils.StringResourceMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOFunctionView extends LinearLayout {

    private LayoutInflater mInflater;
    private LinearLayout mContainer;

    // =========================================================================
    // Constructors
    // =========================================================================

    public IOFunctionView(final Context context) {
        super(context);
        init(context);
    }

    public IOFunctionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IOFunctionView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with attachToRoot true places the layout under this view; the container is then
     * looked up inside it, and every add method writes into that container.
     */
    private void init(final Context context) {
        mInflater = LayoutInflater.from(context);
        final View layout = mInflater.inflate(R.layout.io_function_view, this, true);
        mContainer = layout.findViewById(R.id.io_function_view_container);
    }

    /**
     * Expects a JSON array of objects with a required "function" and an optional "parameter"; an
     * empty array gives a single "not used" row. If parsing fails partway, the rows added before
     * the failure stay and the "not used" row is appended after them.
     */
    public void addFunctions(final String jsonArrayString) {
        mContainer.removeAllViews();

        try {
            final JSONArray functions = new JSONArray(jsonArrayString);

            if (functions.length() == 0) {
                mContainer.addView(getIoFunctionItemView("", getContext().getString(R.string.io_string_not_used)));
            } else {
                for (int i = 0; i < functions.length(); i++) {
                    final JSONObject f = functions.getJSONObject(i);

                    // getString throws JSONException when the key is missing, which ends the loop
                    // in the catch below.
                    final String function = f.getString("function");

                    String paramName = "";
                    if (f.has("parameter")) {
                        paramName = f.getString("parameter");
                    }

                    mContainer.addView(getIoFunctionItemView(paramName, function));
                }
            }
        } catch (final JSONException e) {
            // Show the "not used" item if the JSON could not be read.
            mContainer.addView(getIoFunctionItemView("", getContext().getString(R.string.io_string_not_used)));
        }
    }

    /**
     * An empty array gives a single "no sources" row. Each object becomes an IOSourceItem; any
     * failure is rethrown unchecked, and the rows already added stay.
     */
    public void addSources(final String jsonArrayString) {
        mContainer.removeAllViews();

        try {
            final JSONArray sources = new JSONArray(jsonArrayString);

            if (sources.length() == 0) {
                mContainer.addView(getIoFunctionItemView("", getContext().getString(R.string.io_string_no_sources)));
            } else {
                for (int i = 0; i < sources.length(); i++) {
                    final JSONObject jsonObject = sources.getJSONObject(i);
                    final IOSourceItem source = new IOSourceItem().parseFromJSON(jsonObject);
                    mContainer.addView(getIoSourceItemView(source));
                }
            }

        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the list with exactly one row.
     */
    public void addFunction(final String parameter, final String function) {
        mContainer.removeAllViews();
        mContainer.addView(getIoFunctionItemView(parameter, function));
    }

    /**
     * Rows are inflated against the container to get its layout params but are not attached;
     * callers add them.
     */
    private View getIoFunctionItemView(final String paramString, final String functionString) {
        final View rowView = mInflater.inflate(R.layout.io_function_view_item, mContainer, false);
        final TextView param = rowView.findViewById(R.id.io_list_item_digital_param);
        final TextView function = rowView.findViewById(R.id.io_list_item_digital_desc);

        param.setText(paramString);

        function.setText(StringResourceMapper.getInstance().getLocalizedString(getContext(), functionString));

        return rowView;
    }

    private View getIoSourceItemView(final IOSourceItem item) {
        final View rowView = mInflater.inflate(R.layout.io_source_view_item, mContainer, false);
        final TextView paramName = rowView.findViewById(R.id.io_source_param);
        final TextView paramSource = rowView.findViewById(R.id.io_source_desc);
        final TextView value = rowView.findViewById(R.id.io_source_value);
        final TextView unit = rowView.findViewById(R.id.io_source_value_unit);

        paramName.setText(item.getParameter());
        paramSource.setText(StringResourceMapper.getInstance().getLocalizedString(getContext(), item.getSource()));
        value.setText(item.getValue());
        unit.setText(item.getUnit());

        return rowView;
    }
}
