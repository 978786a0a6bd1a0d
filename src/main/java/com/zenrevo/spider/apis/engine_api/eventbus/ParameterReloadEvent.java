/*
 * Serializable event marking stages of a parameter reload. Each factory call creates a new
 * instance tagged with one of three type strings: start of a language file upload, stop of that
 * upload, or completion of the reload. Consumers compare getEventType against these constants.
 */
package com.zenrevo.spider.apis.engine_api.eventbus;

import java.io.Serializable;

public class ParameterReloadEvent implements Serializable {

	public static final String LANG_UPLOAD_START = "parameter_reload_lang_upload_start";
	public static final String LANG_UPLOAD_STOP = "parameter_reload_lang_upload_stop";
	public static final String RELOAD_COMPLETED = "parameter_reload_reload_completed";

	private String eventType;

	public String getEventType() {
		return eventType;
	}

	public static ParameterReloadEvent onLanguageFileUploadStart() {
		ParameterReloadEvent pEvent = new ParameterReloadEvent();
		pEvent.eventType = LANG_UPLOAD_START;
		return pEvent;
	}

	public static ParameterReloadEvent onLanguageFileUploadStop() {
		ParameterReloadEvent pEvent = new ParameterReloadEvent();
		pEvent.eventType = LANG_UPLOAD_STOP;
		return pEvent;
	}

	public static ParameterReloadEvent onParameterReloadCompleted() {
		ParameterReloadEvent pEvent = new ParameterReloadEvent();
		pEvent.eventType = RELOAD_COMPLETED;
		return pEvent;
	}
}
