/*
 * Loads the app_language setting for a fragment through the SpiderCursorLoader base. A real and a
 * demo CursorLoader share the same key filter, each reports its own loader id, and each row is
 * turned into an AppSetting by AppSetting.fromCursor.
 */
package com.zenrevo.spider.persistence;

import android.database.Cursor;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.AppSetting;

public class LanguageLoader extends SpiderCursorLoader<AppSetting>
{
    private Loader<Cursor> mLoader;
    private Loader<Cursor> mDummyLoader;

    public LanguageLoader(Fragment parent)
    {
        super(parent);

        // key is the primary key of app_settings, so this filter matches at most one row there.
        mLoader = new CursorLoader(parent.getActivity(),
                                   DriveDatabaseContract.SPIDER_APP_SETTINGS_URI,
                                   DriveDatabaseContract.AppSettings.PROJECTION,
                                   getWhereClause(),
                                   null,
                                   DriveDatabaseContract.AppSettings.DEFAULT_SORT_ORDER);

        mDummyLoader = new CursorLoader(parent.getActivity(),
                                        DummyDatabaseContract.SPIDER_DEMO_APP_SETTINGS_URI,
                                        DummyDatabaseContract.DummyAppSettings.PROJECTION,
                                        getWhereClause(),
                                        null,
                                        DriveDatabaseContract.AppSettings.DEFAULT_SORT_ORDER);
    }

    /**
     * Returns a fixed selection with the value written inline, so no selection arguments are
     * passed; being static, it needs no instance.
     */
    public static String getWhereClause()
    {
        return DriveDatabaseContract.AppSettings.COLUMN_KEY + "= 'app_language'";
    }

    @Override
    public Loader<Cursor> getLoader()
    {
        return mLoader;
    }

    @Override
    public Loader<Cursor> getDummyLoader()
    {
        return mDummyLoader;
    }

    @Override
    public int getLoaderId()
    {
        // 17 and 115 are kept distinct from IOLoader's 16 and 114 so both can share one
        // LoaderManager.
        return 17;
    }

    @Override
    public int getDummyLoaderId()
    {
        return 115;
    }

    @Override
    public AppSetting objectFromCursor(Cursor cursor)
    {
        return new AppSetting().fromCursor(cursor);
    }
}
