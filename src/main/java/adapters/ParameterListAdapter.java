/*
 * Loads one parameter group from ParameterCache into ParameterItem snapshots and shows them,
 * optionally below a lock header row. loadParameters empties the list and notifies, then fills it
 * from the cache callback. startRefresh runs a background thread that rereads only the items
 * reporting a change, then posts the notify and the caller's callback to the main thread. The
 * items list is the shared state: filling and copying both lock on it. The loading flag makes
 * startRefresh skip new requests while a refresh is still pending. With a header, position n shows
 * item n - 1; without one, position n shows item n, and the value and unit cells stay blank.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.bluetooth.StyleIds;
import app.paramlist.ItemSelectionListener;
import app.util.DateUtils;
import app.util.Logger;
import app.util.ParameterFormatter;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterPointerWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import app.thread.MainHandler;

import drive.params.DisplayFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.zenrevo.spider.fullparam.model.ParameterCache;

import androidx.collection.SparseArrayCompat;

import org.apache.commons.lang3.StringUtils;

/**
 * Parameter list adapter that holds a list of parameters
 */
public class ParameterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds one parameter's display text, read when the item is built and updated by refreshValue;
     * rows bind these fields and never query the wrapper while binding.
     */
    public static class ParameterItem {
        /**
         * Log tag for failed date reads in formatValue.
         */
        private static final String TAG = "k$b";
        String displayName;
        String name;
        /**
         * valueText and unit start empty, so an item built from a null or cleaned-up parameter
         * binds blank text; displayName and name stay null in that case.
         */
        String valueText = "";
        String unit = "";
        DriveParameterWrapper parameter;
        boolean atDefault;
        boolean writeProtected;

        ParameterItem(DriveParameterWrapper parameter) {
            this.parameter = parameter;

            if (parameter != null && !parameter.isCleanedUp()) {
                displayName = ParameterFormatter.getInstance().formatWrapperId(this.parameter);
                name = this.parameter.getName();
                atDefault = this.parameter.isAtDefault();
                writeProtected = this.parameter.isWriteProtectedInUi();
                // The wrapper's own text is read first and formatValue runs after it, because
                // pointer formats only fill in text when the wrapper left it empty.
                valueText = this.parameter.getValueText();
                formatValue();
                unit = this.parameter.getUnit();
            }

        }

        private String formatPointerValue(DriveParameterWrapper param) {
            DisplayFormat displayFormat = DisplayFormat.fromCode(param.getDisplayFormat());
            // The pointer handle is derived from the parameter's raw pointer value, and the same
            // raw value is decoded again by setValue below.
            long handle = DriveParameterPointerWrapper.getHandleFromValue(param.getValueP());
            DriveParameterPointerWrapper pointer = new DriveParameterPointerWrapper(handle, DriveParameterPointerWrapper.eParameterPointerType.ParameterPointer);
            // Bit-pointer formats keep the parameter pointer type and set the bit flag;
            // index-and-data-type formats replace it with a pointer of that type; other formats
            // keep a plain parameter pointer.
            if (displayFormat.isBitPointer()) {
                pointer.setIsBitPtr(true);
            } else if (displayFormat.isIndexAndDataType()) {
                pointer = new DriveParameterPointerWrapper(handle, DriveParameterPointerWrapper.eParameterPointerType.IndexAndDataTypePointer);
            }
            // The second argument tells the pointer whether to decode the value as an index and
            // data type.
            pointer.setValue(param.getValueP(), displayFormat.isIndexAndDataType());
            return pointer.toString();
        }

        /*
         * Formats pointer and date/time values for display
         */
        private void formatValue() {
            DisplayFormat format = DisplayFormat.fromCode(parameter.getDisplayFormat());

            // Display formats without a case keep the wrapper's value text unchanged.
            switch (format) {
                case BitPointer:
                case IndexAndDataType:
                case ValuePointer:
                    if (valueText.isEmpty()) {
                        valueText = formatPointerValue(parameter);
                    }
                    break;

                case Date:
                    try {
                        // If reading or formatting the date throws, the error is logged and
                        // valueText keeps the wrapper's text.
                        valueText = DateUtils.getInstance().formatDateDot(parameter.getValueAsDate());
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable(TAG, "DriveParameterWrapper getValueAsDate() failed", e);
                    }
                    break;

                case ShortDate:
                    try {
                        valueText = DateUtils.getInstance().formatDateShort(parameter.getValueAsDate());
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable(TAG, "DriveParameterWrapper getValueAsDate() failed", e);
                    }
                    break;

                case Time:
                    try {
                        valueText = DateUtils.getInstance().formatTimeColon(parameter.getValueAsDate());
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable(TAG, "DriveParameterWrapper getValueAsDate() failed", e);
                    }
                    break;

            }
        }

        /**
         * @return Drive parameter wrapper
         */
        public DriveParameterWrapper getParameter() {
            return parameter;
        }

        /**
         * @return True if value is changing, else False
         */
        boolean isChanging() {
            // A null or cleaned-up parameter counts as not changing, so the refresh thread never
            // calls refreshValue on it.
            return parameter != null && !parameter.isCleanedUp() && parameter.isChanging();
        }

        /**
         * Updates value of the parameter
         */
        void refreshValue() {
            // No null check is made here; refreshParameterValues calls this only after isChanging
            // returned true, which rules out a null parameter.
            if (!parameter.isCleanedUp()) {
                // The value is read from the drive before the getters below, so that default
                // state, protection, text and unit all reflect the new reading.
                parameter.readValue();
                atDefault = parameter.isAtDefault();
                writeProtected = parameter.isWriteProtectedInUi();
                valueText = parameter.getValueText();
                formatValue();
                unit = parameter.getUnit();
            }
        }
    }

    /**
     * Holds ParameterItem entries. It is cleared and filled on the loader callback and copied by
     * the refresh thread; both happen while holding the list's lock.
     */
    private final List items = new ArrayList<ParameterItem>();
    /**
     * The header is type 1 and parameter rows are type 0, as in ItemListAdapter.
     */
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_PARAMETER = 0;
    private final ItemSelectionListener listener;
    private final Context context;
    /**
     * Set by startRefresh and cleared on the main thread in finishRefresh; while it is true,
     * further startRefresh calls do nothing and their callbacks never run.
     */
    private boolean loading = false;
    private final int groupId;

    /**
     * When true, there is no header row and the value and unit cells are left blank.
     */
    private final boolean noHeader;

    /**
     * Parameter list adapter that holds a list of Drive parameters.
     *
     * @param groupId  Parameter group id
     * @param noHeader If True, header is not shown
     * @param context  Application or activity context
     */
    public ParameterListAdapter(int groupId, boolean noHeader, Context context, ItemSelectionListener listener) {
        this.noHeader = noHeader;
        this.listener = listener;
        this.context = context;
        this.groupId = groupId;
    }

    /**
     * Loads the parameters of the group.
     *
     * @param callback Callback to be called when parameters are loaded
     */
    public void loadParameters(final Runnable callback) {

        synchronized (items) {
            // The list is cleared under its lock and then notified, so the view shows an empty
            // list while the cache request is in progress.
            items.clear();
        }
        notifyDataSetChanged();

        // The lambda parameter hides the field of the same name; ParameterListAdapter.this.items
        // refers to the adapter's list.
        ParameterCache.getInstance().getAllParameters(groupId, items -> {

            // A null or empty result leaves the list empty, but the adapter still notifies and
            // runs the callback.
            if (items != null && !items.isEmpty()) {
                // Items are built outside the lock, and only addAll holds it, so a refresh thread
                // that is copying the list waits no longer than it must.
                List loaded = toItems(items);
                synchronized (ParameterListAdapter.this.items) {
                    ParameterListAdapter.this.items.addAll(loaded);
                }
            }
            notifyDataSetChanged();
            // The callback is run without a null check, so callers must pass a Runnable; it runs
            // after the notify.
            callback.run();

        });

    }

    /**
     * @return True if the adapter holds no parameters
     */
    public boolean isEmpty() {

        // This reads the size without taking the list's lock.
        return items.isEmpty();
    }

    private int headerOffset() {

        // The number of rows that come before the first parameter.
        return noHeader ? 0 : 1;
    }

    private List toItems(SparseArrayCompat<DriveParameterWrapper> items) {

        // valueAt walks the SparseArrayCompat in ascending key order, so the rows follow the keys
        // of the cache result.
        List<ParameterItem> result = new ArrayList<ParameterItem>(items.size());

        for (int index = 0; index < items.size(); index++) {

            DriveParameterWrapper item = items.valueAt(index);
            result.add(new ParameterItem(item));
        }

        return result;
    }

    /**
     * @param callback Callback to be called when parameters are refreshed
     */
    public void startRefresh(final Runnable callback) {

        if (!loading) {

            loading = true;
            // Reading parameter values can block, so the refresh runs on a new thread rather than
            // on the caller's thread.
            new Thread(() -> refreshParameterValues(callback)).start();
        }
    }

    private void refreshParameterValues(final Runnable callback) {

        List<ParameterItem> snapshot;
        synchronized (items) {
            // The list is copied under the lock so the slow reads below run without holding it.
            // Items cleared by a later loadParameters are still refreshed from this copy but are
            // no longer shown.
            snapshot = new ArrayList<ParameterItem>(items);
        }

        for (int index = 0; index < snapshot.size(); index++) {

            ParameterItem item = snapshot.get(index);
            // Only items that report a change are reread; the others keep their last text.
            if (item.isChanging()) {
                item.refreshValue();
            }
        }

        // The notify and the callback are handed to the main thread so the adapter change is
        // reported after all items have been updated.
        MainHandler.getInstance().post(() -> finishRefresh(callback));
    }

    private void finishRefresh(final Runnable callback) {

        notifyDataSetChanged();
        // loading is reset before the callback runs, so the callback can start the next refresh
        // straight away.
        loading = false;
        callback.run();

    }

    private int viewType(int position) {

        // Without a header, every position is a parameter row.
        if (noHeader)
            return VIEW_TYPE_PARAMETER;
        else
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_PARAMETER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER)
            return createLockHolder(parent);
        else
            return createParameterHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = viewType(position);
        switch (viewType) {
            case VIEW_TYPE_PARAMETER:
                bindParameter(holder, position);
                break;

            case VIEW_TYPE_HEADER:
                bindLock(holder);
                break;
        }
    }

    @Override
    public int getItemCount() {

        // For example, 5 parameters with a header give 6 rows, and without a header give 5.
        return items.size() + headerOffset();
    }

    @Override
    public int getItemViewType(int position) {

        return viewType(position);
    }

    private RecyclerView.ViewHolder createLockHolder(ViewGroup parent) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.lockHeader, parent, false);
        return new LockHolder(layout);
    }

    private void bindLock(RecyclerView.ViewHolder holder) {

        LockHolder lockHolder = (LockHolder) holder;
        // INVISIBLE hides the title but keeps its space, unlike the GONE used for the lock icon.
        lockHolder.label.setVisibility(View.INVISIBLE);

        if (Drivetune.getInstance().isServicePaired()) {

            Drivetune.getInstance().getService().isParameterLockEnabled(isEnabled -> setLockVisible(lockHolder, (Boolean) isEnabled));
        }
    }

    private static void setLockVisible(LockHolder holder, final Boolean visible) {

        holder.lockIcon.setVisibility(visible != null && visible ? View.VISIBLE : View.GONE);
    }

    private static class LockHolder extends RecyclerView.ViewHolder {

        final ViewGroup container;
        final TextView label;
        final ImageView lockIcon;

        LockHolder(ViewGroup container) {

            super(container);
            this.container = container;

            this.label = container.findViewById(IdRes.headerTitle);
            this.lockIcon = container.findViewById(IdRes.lockIcon);
        }
    }

    private RecyclerView.ViewHolder createParameterHolder(ViewGroup parent) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.parameterItem, parent, false);
        // The anonymous listener forwards to onParameterClick; ParameterHolder puts the item index
        // into the view's tag just before calling it.
        return new ParameterHolder(layout, new View.OnClickListener() {

                                       @Override
                                       public void onClick(View view) {
                                           onParameterClick(view);
                                       }
                                   }
        );
    }

    private void onParameterClick(View view) {

        // The tag was set by ParameterHolder.onClick just before this call.
        Integer index = (Integer) view.getTag();

        // The bounds check drops stale indices; a holder with no position (-1) and a header gives
        // -2, which is ignored.
        if (index >= 0 && index < items.size()) {

            listener.onItemSelected((ParameterItem) items.get(index));
        }
    }

    private void bindParameter(RecyclerView.ViewHolder holder, int position) {

        ParameterHolder parameterHolder = (ParameterHolder) holder;

        // With a header, position 3 reads items.get(2); without one, it reads items.get(3).
        ParameterItem item = (ParameterItem) items.get(position - headerOffset());

        parameterHolder.displayNameView.setText(item.displayName);
        parameterHolder.nameView.setText(item.name);

        // The mark is shown when the value differs from its default and hidden, while keeping its
        // space, when it is at default.
        parameterHolder.defaultMark.setVisibility(item.atDefault ? View.INVISIBLE : View.VISIBLE);

        if (!noHeader) {
            parameterHolder.valueView.setText(item.valueText);
            parameterHolder.unitView.setText(item.unit);
        } else {
            parameterHolder.valueView.setText("");
            parameterHolder.unitView.setText("");
        }

        // This uses highlightText, whereas ItemListAdapter uses groupHighlightText for
        // write-protected values.
        int color = item.writeProtected ? ColorRes.highlightText : ColorRes.defaultText;
        int textColor = ContextCompat.getColor(context, color);

        parameterHolder.valueView.setTextColor(textColor);
        parameterHolder.unitView.setTextColor(textColor);
    }

    /**
     * The holder is its own click and long-click listener; a short click is passed on to the
     * listener the adapter supplied.
     */
    private class ParameterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final TextView displayNameView;
        final TextView nameView;
        final TextView valueView;
        final TextView unitView;
        final View defaultMark;
        private final View.OnClickListener clickListener;

        ParameterHolder(View layout, View.OnClickListener clickListener) {

            super(layout);
            this.clickListener = clickListener;

            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);

            this.displayNameView = layout.findViewById(IdRes.parameterId);
            this.defaultMark = layout.findViewById(IdRes.defaultMark);
            this.nameView = layout.findViewById(IdRes.parameterName);
            this.valueView = layout.findViewById(IdRes.parameterValue);
            this.unitView = layout.findViewById(IdRes.parameterUnit);

        }

        @Override
        public void onClick(View view) {

            if (clickListener != null) {

                // The item index is the adapter position minus the header rows, so position 1 with
                // a header gives index 0.
                view.setTag(getAdapterPosition() - headerOffset());
                clickListener.onClick(view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The label is lower-cased in the default locale and then only its first letter is
            // capitalized, so "VALUE" becomes "Value".
            String valueStr = context.getString(StringIds.valueLabel).toLowerCase(Locale.getDefault());
            valueStr = StringUtils.capitalize(valueStr);

            // The title and message are built from the text the row currently shows, so in
            // noHeader mode the dialog's value is empty.
            String title = displayNameView.getText() + " " + nameView.getText();
            String message = "\n" + valueStr + " : " + valueView.getText() + " " + unitView.getText();


            TextView titleView = new TextView(context);
            titleView.setTextAppearance(StyleIds.dialogTitle);
            titleView.setText(title.trim());
            // setPadding takes raw pixels, so this spacing is not scaled to screen density.
            titleView.setPadding(70, 70, 70, 15);


            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(titleView)
                    .setMessage(message.trim())
                    .setPositiveButton(StringIds.okButton, null)
                    .show();

            // The message view can only be looked up after show(), when the dialog has built its
            // views; the lookup may return null.
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                int color = ContextCompat.getColor(context, ColorRes.highlightText);
                messageView.setTextColor(color);
                messageView.setGravity(Gravity.END);
            }

            // Returning true consumes the long press, so the row's click handler does not also
            // fire.
            return true;
        }
    }
}
