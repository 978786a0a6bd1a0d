/*
 * Groups control panel events; its one nested type, LocalRemoteChanged, holds no data, so an
 * instance signals only that the change happened.
 */
package com.zenrevo.spider.apis.engine_api.eventbus;

public class ControlPanelEvent {

	static public class LocalRemoteChanged {
		public static LocalRemoteChanged newInstance() {
			return new LocalRemoteChanged();
		}
	}
}
