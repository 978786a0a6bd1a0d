package com.zenrevo.spider.persistence;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zenrevo.spider.utils.AppCommons;

/**
 * Runs a subclass's live or demo cursor loader (by the demo mode setting) in the fragment's
 * LoaderManager and hands each loaded row, as an object, to the listener.
 */
public abstract class SpiderCursorLoader<T> implements LoaderManager.LoaderCallbacks<Cursor> {

    protected Fragment mFragment;
    private SpiderCursorLoaderListener<T> mListener;
    private int mActiveLoaderId = -1;

    public SpiderCursorLoader(Fragment fragment) {
        mFragment = fragment;
    }

    public abstract Loader<Cursor> getLoader();

    public abstract Loader<Cursor> getDummyLoader();

    public abstract int getLoaderId();

    public abstract int getDummyLoaderId();

    public abstract T objectFromCursor(Cursor cursor);

    public void setCursorLoaderListener(SpiderCursorLoaderListener<T> listener) {
        mListener = listener;
    }

    public void restart() {
        boolean demo = mFragment.getActivity().getSharedPreferences(AppCommons.SPIDER_PREFS, Context.MODE_MULTI_PROCESS)
                .getBoolean(AppCommons.SPIDER_PREFS_DEMO_MODE, false);
        remove();
        mActiveLoaderId = demo ? getDummyLoaderId() : getLoaderId();
        LoaderManager.getInstance(mFragment).restartLoader(mActiveLoaderId, null, this);
    }

    public void remove() {
        if (mActiveLoaderId != -1) {
            LoaderManager.getInstance(mFragment).destroyLoader(mActiveLoaderId);
            mActiveLoaderId = -1;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return id == getDummyLoaderId() ? getDummyLoader() : getLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null || mListener == null) {
            return;
        }
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            mListener.notifyUpdate(objectFromCursor(cursor));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
