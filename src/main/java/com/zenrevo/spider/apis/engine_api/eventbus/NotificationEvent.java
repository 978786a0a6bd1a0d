/*
 * Wraps a single notification id in a serializable event; the factory stores any int as given, and
 * NOTIFICATION_ID_NONE names the zero id.
 */
package com.zenrevo.spider.apis.engine_api.eventbus;

import java.io.Serializable;

public class NotificationEvent implements Serializable {

	public static final int NOTIFICATION_ID_NONE = 0;

	private int notificationId;

	public int getNotificationId() {
		return notificationId;
	}

	public static NotificationEvent newNotificationEvent(final int id) {
		NotificationEvent nEvent = new NotificationEvent();
		nEvent.notificationId = id;
		return nEvent;
	}
}
