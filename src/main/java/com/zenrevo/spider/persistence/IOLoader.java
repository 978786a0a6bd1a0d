/*
 * Supplies the input/output list to a fragment through the SpiderCursorLoader base. It builds two
 * CursorLoaders, one on the drive provider's io data and one on the demo provider's, and reports a
 * separate loader id for each. Rows from either cursor become IOData objects through
 * createIoDataObject, which reads columns by the drive contract's names.
 */
package com.zenrevo.spider.persistence;

import android.database.Cursor;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.IOData;

public class IOLoader extends SpiderCursorLoader<IOData>
{
    private Loader<Cursor> mLoader;
    private Loader<Cursor> mDummyLoader;

    /**
     * Both loaders are built here from parent.getActivity(), so the fragment has to be attached,
     * because Loader's constructor calls getApplicationContext on that context.
     */
    public IOLoader(Fragment parent)
    {
        super(parent);

        mLoader = new CursorLoader(parent.getActivity(),
                                DriveDatabaseContract.SPIDER_DRIVE_INPUT_OUTPUT_URI,
                                DriveDatabaseContract.InputOutput.PROJECTION,
                                null,
                                null,
                                DriveDatabaseContract.InputOutput.DEFAULT_SORT_ORDER);

        // The demo loader uses the demo contract's projection but the drive contract's sort on
        // type. The demo data must therefore expose a type column and the same column names that
        // createIoDataObject reads.
        mDummyLoader = new CursorLoader(parent.getActivity(),
                                DummyDatabaseContract.SPIDER_DEMO_IO_URI,
                                DummyDatabaseContract.DummyInputOutput.PROJECTION,
                                null,
                                null,
                                DriveDatabaseContract.InputOutput.DEFAULT_SORT_ORDER);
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
        // Loader ids must differ from every other loader in the same LoaderManager; LanguageLoader
        // uses 17 and 115.
        return 16;
    }

    @Override
    public int getDummyLoaderId()
    {
        return 114;
    }

    @Override
    public IOData objectFromCursor(Cursor cursor)
    {
        return createIoDataObject(cursor);
    }

    /**
     * Reads the row the cursor is already on and does not move it. index is the cursor position,
     * so the third row of the type-sorted result gets index 2. A column missing from the
     * projection gives index -1, which the cursor getters reject. Value, min and max are stored as
     * text and converted by getDouble.
     */
    public static IOData createIoDataObject(Cursor cursor)
    {
        final IOData d = new IOData();
        d.setIndex(cursor.getPosition());
        d.setType(cursor.getInt(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_TYPE)));
        d.setTitle(cursor.getString(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_TITLE)));
        d.setEnabledState(cursor.getInt(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_STATE)));
        d.setDesc(cursor.getString(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_DESC)));
        d.setParameter(cursor.getString(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_PARAM)));
        d.setParamValue((cursor.getDouble(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_PARAM_VALUE))));
        d.setParamMin(cursor.getDouble(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_PARAM_MIN)));
        d.setParamMax(cursor.getDouble(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_PARAM_MAX)));
        d.setParamUnit(cursor.getString(cursor.getColumnIndex(DriveDatabaseContract.InputOutput.COLUMN_PARAM_UNIT)));

        return d;
    }
}
