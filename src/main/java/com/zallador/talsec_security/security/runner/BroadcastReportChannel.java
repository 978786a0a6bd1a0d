/*
 * Delivers report results as in-process broadcasts through LocalBroadcastManager, so only
 * receivers registered in this app process see them. Every intent carries the ACTION_REPORT action
 * with the result string under EXTRA_RESULT; sendEvent also attaches the event list. The flag
 * source and callback are only stored and handed back through the ReportChannel getters.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.integrity.StringDecoder;

import java.util.ArrayList;

// Broadcast-based report channel implementation
public class BroadcastReportChannel implements ReportChannel {
    public static final String ACTION_REPORT = StringDecoder.unscramble("344398FA2FC6FA8EA85120");
    public static final String EXTRA_RESULT = StringDecoder.xorDecode(StringDecoder.hexToBytes("294C92E635C1E493A7"));
    public final ConfigProvider.FlagSource infoProvider;
    public final LocalBroadcastManager broadcaster;
    public final RunnerDependencies.Callback callback;

    public BroadcastReportChannel(Context context, ConfigProvider.FlagSource flagProvider, RunnerDependencies.Callback callback) {
        // getInstance returns the manager bound to the application behind this context, so every
        // channel in the process shares it.
        this.broadcaster = LocalBroadcastManager.getInstance(context);
        this.infoProvider = flagProvider;
        this.callback = callback;
    }

    @Override
    public ConfigProvider.FlagSource getFlagProvider() {
        return this.infoProvider;
    }

    @Override
    public RunnerDependencies.Callback getCallback() {
        return this.callback;
    }

    @Override
    public void sendEvent(String flag, ArrayList events) {
        this.broadcastWithList(flag, events);
    }

    @Override
    public void sendCode(Integer status) {
        // Not implemented
    }

    /**
     * Only a null status or 1 leads to a broadcast of the header; 0 sends nothing, and any other
     * value builds strings without broadcasting, e.g. 2 produces no intent.
     */
    @Override
    public void sendResult(Integer status, String header) {
        if (status == null) {
            this.broadcastCode(header);
        } else {
            switch (status) {
                case 0:
                    // No action
                    break;
                case 1:
                    this.broadcastCode(header);
                    break;
                default:
                    StringDecoder.unscramble("0670B1CC38C4F697");
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("356CBFC705F2CBE794720E0B8F447B3A83DDB7F05698"));
                    break;
            }
        }
    }

    // Broadcasts code via local manager
    public final void broadcastCode(String result) {
        Intent intent = new Intent(ACTION_REPORT);
        intent.putExtra(EXTRA_RESULT, result);
        this.broadcaster.sendBroadcast(intent);
    }

    // Broadcasts code with events via local manager
    public final void broadcastWithList(String result, ArrayList events) {
        Intent intent = new Intent(ACTION_REPORT);
        intent.putExtra(EXTRA_RESULT, result);
        // putParcelableArrayListExtra needs the list to hold Parcelable elements, or the extra
        // cannot be written to the intent.
        intent.putParcelableArrayListExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("2D4398FE2BD7E098AF592927")), events);
        this.broadcaster.sendBroadcast(intent);
    }
}
