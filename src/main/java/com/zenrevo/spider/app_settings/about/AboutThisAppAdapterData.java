/*
 * Static hooks for adding rows to the about list and handling row clicks; as written, both return
 * without any effect.
 */
package com.zenrevo.spider.app_settings.about;

import android.content.Context;

import com.zenrevo.spider.templates.adapter.BasicRowItem;

import java.util.List;

class AboutThisAppAdapterData
{
    static void addSpecialData(List<BasicRowItem> items)
    {
    }

    static void handleOnClick(Context context, int position)
    {
    }
}
