/*
 * Declares two static hooks, a list-finishing one and a position-based action one, whose bodies
 * are empty, so calling either does nothing.
 */
package com.zenrevo.spider.app_settings.about;

import android.content.Context;

import com.zenrevo.spider.templates.adapter.BasicRowItem;

import java.util.List;

abstract class AboutHelper {

	static void openAction(final Context context, final int position) {
	}

	static void finishList(final List<BasicRowItem> items) {
	}
}
