/*
 * Turns the raw fields of an incoming drive message into a DrivetuneMessage and passes it along an
 * ordered chain of handlers until one claims it. Payloads that carry "error" go to the
 * error-handler list, and all others go to the normal list. A claimed message is reported to the
 * listener and posted on EventBus when something subscribes to it. An error on the
 * MESS_ID_PHLOEMBUS message id bypasses the handlers and is reported to the listener as a
 * connection failure.
 */
package com.zenrevo.spider.apis.engine_api;

import app.bluetooth.ConnectionError;
import org.greenrobot.eventbus.EventBus;
import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.handlers.ActiveDiagnosticInhibitsHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ActiveFaultsAndWarningsHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ActiveInhibitsHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ActiveLimitsHandler;
import com.zenrevo.spider.apis.engine_api.handlers.AnalogInputSummaryHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ControlSummaryHandler;
import com.zenrevo.spider.apis.engine_api.handlers.DigitalInputSummaryHandler;
import com.zenrevo.spider.apis.engine_api.handlers.DirectionSwitchHandler;
import com.zenrevo.spider.apis.engine_api.handlers.DriveDateTimeHandler;
import com.zenrevo.spider.apis.engine_api.handlers.DriveFoundHandler;
import com.zenrevo.spider.apis.engine_api.handlers.DriveStatusHandler;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;
import com.zenrevo.spider.apis.engine_api.handlers.GetDashboardHandler;
import com.zenrevo.spider.apis.engine_api.handlers.HardwareInfoHandler;
import com.zenrevo.spider.apis.engine_api.handlers.LanguageUploadStartHandler;
import com.zenrevo.spider.apis.engine_api.handlers.LanguageUploadStopHandler;
import com.zenrevo.spider.apis.engine_api.handlers.LogEntryHandler;
import com.zenrevo.spider.apis.engine_api.handlers.MacroDataHandler;
import com.zenrevo.spider.apis.engine_api.handlers.NotifyHandler;
import com.zenrevo.spider.apis.engine_api.handlers.OutputSummaryHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ParameterHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ReferenceFromHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ReferenceSpeedHandler;
import com.zenrevo.spider.apis.engine_api.handlers.ReloadDoneHandler;
import com.zenrevo.spider.apis.engine_api.handlers.SetLanguageHandler;
import com.zenrevo.spider.apis.engine_api.handlers.SetReferenceHandler;
import com.zenrevo.spider.apis.engine_api.handlers.errors.ActiveInhibitsHandlerError;
import com.zenrevo.spider.apis.engine_api.handlers.errors.ActiveLimitsHandlerError;
import com.zenrevo.spider.apis.engine_api.handlers.errors.DriveStatusHandlerError;
import com.zenrevo.spider.apis.engine_api.handlers.errors.HardwareInfoHandlerError;
import com.zenrevo.spider.apis.engine_api.handlers.errors.LogEntryHandlerError;
import com.zenrevo.spider.apis.engine_api.handlers.errors.ParameterWriteErrorHandler;
import com.zenrevo.spider.apis.engine_api.handlers.errors.ReferenceSpeedHandlerError;
import com.zenrevo.spider.apis.engine_api.handlers.errors.SetLanguageHandlerError;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

class DrivetuneMessageProcessor {

  /**
   * Order in both lists matters: dispatch stops at the first handler whose handleMessage returns
   * true, so an earlier handler shadows a later one that would also match.
   */
  private final List<DrivetuneMessageHandler> mMessageHandlers;
  private final List<DrivetuneMessageHandler> mErrorHandlers;
  private final MessageProcessorListener mListener;
  private static final String TAG = "DrivetuneMessageProcessor";
  /**
   * Both handler lists are built once here and reused for every message this processor handles.
   */
  public DrivetuneMessageProcessor(MessageProcessorListener listener) {
    super();
    mListener = listener;
    mMessageHandlers = createHandlers();
    mErrorHandlers = createErrorHandlers();
  }

  private List<DrivetuneMessageHandler> createErrorHandlers() {
    List<DrivetuneMessageHandler> list = new ArrayList<>(8);
    list.add(new ParameterWriteErrorHandler());
    list.add(new SetLanguageHandlerError());
    list.add(new ActiveInhibitsHandlerError());
    list.add(new ActiveLimitsHandlerError());
    list.add(new HardwareInfoHandlerError());
    list.add(new LogEntryHandlerError());
    list.add(new ReferenceSpeedHandlerError());
    list.add(new DriveStatusHandlerError());
    return list;
  }

  private List<DrivetuneMessageHandler> createHandlers() {
    List<DrivetuneMessageHandler> list = new ArrayList<>(23);
    list.add(new DriveFoundHandler());
    list.add(new NotifyHandler());
    list.add(new ReferenceSpeedHandler());
    list.add(new ActiveLimitsHandler());
    list.add(new DriveStatusHandler());
    list.add(new HardwareInfoHandler());
    list.add(new DigitalInputSummaryHandler());
    list.add(new AnalogInputSummaryHandler());
    list.add(new OutputSummaryHandler());
    list.add(new DriveDateTimeHandler());
    list.add(new MacroDataHandler());
    list.add(new ReferenceFromHandler());
    list.add(new ControlSummaryHandler());
    list.add(new ActiveInhibitsHandler());
    list.add(new ActiveDiagnosticInhibitsHandler());
    list.add(new ActiveFaultsAndWarningsHandler());
    list.add(new ParameterHandler());
    list.add(new SetLanguageHandler());
    list.add(new GetDashboardHandler());
    list.add(new DirectionSwitchHandler());
    list.add(new SetReferenceHandler());
    list.add(new LogEntryHandler());
    list.add(new ReloadDoneHandler());
    list.add(new LanguageUploadStartHandler());
    list.add(new LanguageUploadStopHandler());

    return list;
  }

  public void processMessage(byte msgId, String groupsId, String paramID, String payload) {
    // The factory reads the byte as unsigned, so (byte)0xD0 becomes 208. Empty group or param
    // strings become 0, and a non-numeric string makes Integer.parseInt throw out of this method.
    final DrivetuneMessage message = DrivetuneMessageFactory.createMessage(msgId, groupsId, paramID, payload);

    // A null payload is dropped silently: no handler, listener or bus call. An empty payload is
    // not null, so it goes on and, having no "error", reaches the normal handlers.
    if (message.getJSonString() == null) {
      // Consume it
      return;
    }
    boolean handled = false;

    if (message.hasErrorCode()) {
      message.getErrorCode();
      // This case reports PHLOEMBUS_ERR and returns early, so neither onMessageHandled nor the
      // EventBus post happens for it.
      if (message.getMessageId() == DriveConstants.MESS_ID_PHLOEMBUS) {
        Logger.logDebug("hasErrorCode", "onDriveDisconnected----------------" + message.getMessageId());
        mListener.onMessageHandleFail(ConnectionError.PHLOEMBUS_ERR);
        return;
      }
      // Error messages are offered only to the error handlers, never to the normal list.
      for (DrivetuneMessageHandler errorHandler : mErrorHandlers) {
        if (errorHandler.handleMessage(message)) {
          handled = true;
          break;
        }
      }
    } else {
      for (DrivetuneMessageHandler handler : mMessageHandlers) {
        if (handler.handleMessage(message)) {
          handled = true;
          break;
        }
      }
    }

    // Unclaimed messages reach neither the listener nor the bus.
    if (!handled) {
      processNotHandled(message);
    } else {
      mListener.onMessageHandled(message);

      // Posting with no subscriber would make EventBus log the event and post a NoSubscriberEvent
      // by default, so the post is skipped when nobody listens for DrivetuneMessage.
      if (EventBus.getDefault().hasSubscriberForEvent(DrivetuneMessage.class)) {
        EventBus.getDefault().post(message);
      }
    }
  }

  private void processNotHandled(DrivetuneMessage message) {
  }
}
