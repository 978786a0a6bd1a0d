/*
 * Loads Parameter rows from a content URI on a background thread and reloads them when content
 * under that URI changes. The constructor registers a ParamObserver on the URI and, if criteria
 * are given, builds a SQL selection from them that loadInBackground passes to the query. The
 * observer's onChange calls onContentChanged, which the loader framework turns into a new load
 * while started, or records for onStartLoading to pick up. mData caches the last result so
 * onStartLoading can hand it back at once, and onReset cancels any load, drops the cache and
 * unregisters the observer.
 */
package com.zenrevo.spider.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import androidx.loader.content.AsyncTaskLoader;
import android.util.Log;

import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.persistence.DriveDatabaseContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ParameterLoader extends AsyncTaskLoader<List<Parameter>>
{
    private final static String TAG = ParameterLoader.class.getSimpleName();

    private Context mContext;
    /**
     * Last list passed to deliverResult; handed back by onStartLoading and cleared by onReset.
     */
    private List<Parameter> mData;
    private Uri mUri;
    /**
     * Stays null when no criteria are given, in which case the query is made with no selection.
     */
    private String mConstraint;

    private ParamObserver mObserver;

    public ParameterLoader(Context context, Uri uri, List<Parameter> criteria)
    {
        super(context);

        mObserver = new ParamObserver(new Handler());

        mContext = context;
        mUri = uri;

        // The true flag also reports changes to URIs below mUri, not only to mUri itself.
        mContext.getContentResolver().registerContentObserver(mUri, true, mObserver);

        if (criteria != null) {
            mConstraint = generateConstraint(criteria);
        }
    }

    @Override
    public List<Parameter> loadInBackground()
    {
        List<Parameter> data = new ArrayList<>();

        Cursor cursor = mContext.getContentResolver().query(mUri, DriveDatabaseContract.DriveParameter.PARAM_PROJECTION, mConstraint, null, null);

        if (cursor != null) {

            cursor.getCount();

            // A row whose fromCursor throws IOException is skipped after its stack trace is
            // printed; the other rows are still added.
            while (cursor.moveToNext()) {
                try {
                    data.add(new Parameter().fromCursor(cursor));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
        }
        return data;
    }

    @Override
    public void deliverResult(List<Parameter> data)
    {
        // A result that arrives after reset is not cached or delivered.
        if (isReset()) {
            releaseResources(data);
        } else {
            List<Parameter> oldData = mData;
            mData = data;

            if (isStarted()) {
                super.deliverResult(data);
            }

            // The old list is released only when a different list replaces it, so redelivering the
            // cached mData from onStartLoading does not release it.
            if (oldData != null && oldData != data) {
                releaseResources(oldData);
            }
        }
    }

    @Override
    protected void onStartLoading()
    {
        if (mData != null) {
            deliverResult(mData);
        }

        // takeContentChanged returns and clears the flag set by onContentChanged while the loader
        // was stopped, so a change seen in that time triggers a reload.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        cancelLoad();
    }

    @Override
    protected void onReset()
    {
        Log.v(TAG, "onReset()");
        // Cancels any running load before the cache is cleared.
        onStopLoading();

        if (mData != null) {
            releaseResources(mData);
            mData = null;
        }

        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            // Nulling the field means a second reset does not unregister again.
            mObserver = null;
        }
    }

    @Override
    public void onCanceled(List<Parameter> data)
    {
        super.onCanceled(data);
        releaseResources(data);
    }

    /**
     * Builds three separate IN lists joined by AND: message ids, group ids and parameter ids, in
     * criteria order. For example, criteria (msg 0x1A5, group 2, param 7) and (msg 3, group 4,
     * param 9) give "msg_id IN (165,3) AND group_id IN (2,4) AND param_id IN (7,9)". Because the
     * lists are separate, a row matches when each column is in its own list, whichever criterion
     * the values came from. An empty list gives empty parentheses in all three.
     */
    private String generateConstraint(List<Parameter> criteria)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("msg_id");
        builder.append(" IN ");

        builder.append("(");
        ListIterator<Parameter> iter = criteria.listIterator();
        while (iter.hasNext()) {
            // The & 0x0ff mask keeps only the low eight bits, so 0x1A5 becomes 165 and -1 becomes
            // 255.
            int msgId = iter.next().getMessageId() & 0x0ff;
            builder.append(msgId);

            if (iter.hasNext()) builder.append(",");
        }
        builder.append(")");

        builder.append(" AND ");
        builder.append("group_id");
        builder.append(" IN ");
        builder.append("(");
        iter = criteria.listIterator();
        while (iter.hasNext()) {
            builder.append(iter.next().getGroupId());
            if (iter.hasNext()) builder.append(",");
        }
        builder.append(")");

        builder.append(" AND ");
        builder.append("param_id");
        builder.append(" IN ");
        builder.append("(");
        iter = criteria.listIterator();
        while (iter.hasNext()) {
            builder.append(iter.next().getParamId());
            if (iter.hasNext()) builder.append(",");
        }
        builder.append(")");

        Log.v(TAG, "generateConstraint(), " + builder.toString());

        return builder.toString();
    }

    private void releaseResources(List<Parameter> data)
    {
    }

    /**
     * Forwards every change notification to the loader; its Handler is created in the loader's
     * constructor, on that thread's looper.
     */
    class ParamObserver extends ContentObserver
    {
        public ParamObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            onContentChanged();
        }
    }

}
