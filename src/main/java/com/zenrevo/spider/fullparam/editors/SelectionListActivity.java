/*
 * Lets the user pick a parameter's value from the list that ValueListAdapter supplies; a selection
 * arrives through onItemSelected and is written at once. writeInProgress blocks further selections
 * until a write fails. A failed write clears the row highlights so the list can be used again.
 * When a screen started from here returns, this screen either finishes (result 927) or reloads the
 * parameter from the cache and rebuilds the list.
 */
package com.zenrevo.spider.fullparam.editors;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.collect.AbstractMapEntry;
import app.paramlist.ItemSelectionListener;

import adapters.ValueListAdapter;

import com.zenrevo.spider.fullparam.widgets.ActionButton;

import drive.params.DisplayFormat;

import decoration.ItemDividerDecoration;

import com.zenrevo.spider.fullparam.model.ParameterCache;

public class SelectionListActivity extends ParameterEditorActivity implements ItemSelectionListener
{
    private RecyclerView recyclerView;
    private ValueListAdapter adapter;
    public DisplayFormat displayFormat;
    /**
     * Set when a write starts and cleared on failure or on destroy, so repeated taps during a
     * write are ignored.
     */
    private boolean writeInProgress = false;

    /**
     * Only the views attached to the RecyclerView are reset here (progress bar hidden, background
     * restored); notifyDataSetChanged then rebinds every row, including rows off screen.
     */
    private void resetItemHighlights()
    {
        for (int i = 0; i < recyclerView.getChildCount(); i++)
        {
            View child = recyclerView.getChildAt(i);
            if (child != null)
            {
                if (recyclerView.getChildViewHolder(child) instanceof ValueListAdapter.ValueViewHolder)
                {
                    ValueListAdapter.ValueViewHolder holder = (ValueListAdapter.ValueViewHolder) recyclerView.getChildViewHolder(child);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.container.setBackgroundColor(ContextCompat.getColor(this, ColorRes.dividerBackground));
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void onDefaultClicked(View v)
    {
        if (parameter.isWritableToDefaultOnly())
        {
            restoreDefault();
        }
        else
        {
            requestRestoreDialog();
        }
    }

    private final View.OnClickListener defaultClickListener = v -> onDefaultClicked(v);

    @Override
    protected Integer getLayoutId()
    {
        return LayoutIds.selectionList;
    }

    @Override
    public void onItemSelected(Object value)
    {
        // The adapter hands over its entry as an Object; it must be an AbstractMapEntry whose
        // first value is the raw value to write.
        onWriteRequested((AbstractMapEntry) value);
    }

    @Override
    protected void initEditor()
    {
        displayFormat = DisplayFormat.fromCode(parameter.getDisplayFormat());

        LinearLayout paramHelpLayout = findViewById(IdRes.selectionHelpLayout);
        TextView paramHelpTextView = findViewById(IdRes.selectionHelpText);

        ((TextView) findViewById(IdRes.parameterTitle)).setText(formatParameterLabel(parameter));

        final String paramHelp = parameter.getParameterHelpText();

        paramHelpLayout.setVisibility((paramHelp != null) && !paramHelp.isEmpty() ? View.VISIBLE : View.GONE);
        paramHelpTextView.setVisibility((paramHelp != null) && !paramHelp.isEmpty() ? View.VISIBLE : View.GONE);
        paramHelpTextView.setText(paramHelp);

        addFlagIcons(findViewById(IdRes.parameterInfoLayout));

        ActionButton defaultButton = findViewById(IdRes.selectionDefaultButton);
        defaultButton.setVisibility(View.VISIBLE);

        recyclerView = findViewById(IdRes.selectionRecyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ItemDividerDecoration divider = new ItemDividerDecoration(ContextCompat.getDrawable(this, DrawableRes.listDivider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setNestedScrollingEnabled(false);

        // This activity is passed both as the context and as the selection listener.
        adapter = new ValueListAdapter(parameter, this, this);
        recyclerView.setAdapter(adapter);

        defaultButton.setOnClickListener(
            !parameter.isWriteProtectedInUi() && !parameter.isWriteToDefaultDisabled() ? defaultClickListener : null);

        defaultButton.setButtonEnabledState(!parameter.isWriteProtectedInUi() && !parameter.isWriteToDefaultDisabled());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 927 is returned by the pointer editor after a successful write
        if (resultCode == 927)
        {
            finish();
        }
        else
        {
            // Any other result, including cancel, reloads the parameter from the cache
            // synchronously and replaces the adapter, so the list shows the value as it now
            // stands.
            parameter = ParameterCache.getInstance().getParameterSync(parameter.getGroup(), parameter.getIndex());
            adapter = new ValueListAdapter(parameter, this, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        writeInProgress = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Hides the soft keyboard whenever the list comes back to the foreground.
        dismissKeyboard();
    }

    public void onWriteRequested(AbstractMapEntry valueEntry)
    {
        // A second selection made while a write is running is dropped.
        if (writeInProgress)
            return;

        writeInProgress = true;

        // The entry's first value is narrowed to int before it is written.
        int returnCode = parameter.writeParameter((int) valueEntry.firstValue());
        if (returnCode == 0)                // 0 -> no error
        {
            saveAndFinish();
            finish();
        }
        else
        {
            // On failure the list is restored and the guard released, so another value can be
            // chosen.
            showWriteProtectedSnackbar();
            resetItemHighlights();
            writeInProgress = false;
        }
    }
}
