/*
 * Listens for one broadcast action while the app process is in the foreground. start registers the
 * receiver, starts the ScheduledMonitor and subscribes to the process lifecycle; ON_PAUSE
 * unregisters and stops the monitor, and ON_RESUME notifies the callback and registers again.
 * onReceive looks at three extras in fixed order, command, message, stop, and acts only on the
 * first one present. The registered flag and the synchronized register and unregister methods make
 * repeated calls harmless.
 */
package com.zallador.talsec_security.security.runner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.integrity.ScheduledMonitor;
import app.integrity.StringChecks;
import app.integrity.StringDecoder;

// Broadcast receiver handling monitoring commands
class TalsecMonitoringReceiver extends BroadcastReceiver implements LifecycleEventObserver {
    /**
     * Built from the same hex as ACTION_MONITOR, so the filter matches exactly that action.
     */
    public static final IntentFilter MONITOR_FILTER = new IntentFilter(StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870DEACAA08A72412694597D32CACAAFF45AD93C2E5FF0B33D3CE0")));
    public static final String EXTRA_COMMAND = StringDecoder.xorDecode(StringDecoder.hexToBytes("214180E025CBFA8FA4"));
    public static final String EXTRA_MESSAGE = StringDecoder.xorDecode(StringDecoder.hexToBytes("214180E025CBFA82BE522C"));
    public static final String EXTRA_STOP = StringDecoder.xorDecode(StringDecoder.hexToBytes("214180E025CBFA94B2563B2D"));
    public static final String ACTION_MONITOR = StringDecoder.xorDecode(StringDecoder.hexToBytes("036DB9870DEACAA08A72412694597D32CACAAFF45AD93C2E5FF0B33D3CE0"));
    public static final String COMMAND_CHECK = StringDecoder.unscramble("2840");
    public final RunnerDependencies.StateListener callback;
    public final Context context;
    public final ScheduledMonitor listener;
    public final Lifecycle lifecycle;
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which Android rejects with IllegalArgumentException.
     */
    public boolean registered;

    public TalsecMonitoringReceiver(Context context, ScheduledMonitor observer, RunnerDependencies.StateListener callback) {
        this.registered = false;
        this.context = context;
        this.listener = observer;
        this.callback = callback;
        // ProcessLifecycleOwner reflects the whole app process, so pause and resume follow the app
        // going to and from the background, not a single activity.
        this.lifecycle = ProcessLifecycleOwner.get().getLifecycle();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only pause and resume are handled; on resume the callback runs before the receiver is
        // registered again.
        switch (event) {
            case ON_PAUSE:
                this.unregisterReceiver(this.context);
                break;
            case ON_RESUME:
                this.callback.onComplete();
                this.registerReceiver(this.context);
                break;

        }
    }

    // Registers receiver for specific intent actions
    public final synchronized void registerReceiver(Context context) {
        if (context != null && !this.registered) {
            // Registering on the application context keeps the registration independent of any
            // activity; if it is null, registered stays false.
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                // API 33 and above take the RECEIVER_NOT_EXPORTED flag (4); older versions take no
                // flags.
                if (Build.VERSION.SDK_INT >= 33) {
                    appContext.registerReceiver(this, MONITOR_FILTER, 4);
                } else {
                    appContext.registerReceiver(this, MONITOR_FILTER);
                }

                this.registered = true;
            }
        }
    }

    public final void handleCommand(String command) {
        // Only an exact match with COMMAND_CHECK resets the monitor timer; onReceive has already
        // ruled out a null command.
        if (command.equals(COMMAND_CHECK) && this.listener != null) {
            this.listener.resetTimer();
        } else {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2840"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("356CBFC705F2CBE7AE554F059E5E6735C4CCEEF256D537144CE7A17A71AB"));
        }

    }

    public void start(Context context) {
        if (context != null) {
            this.registerReceiver(context);
            if (this.listener != null) {
                this.listener.start();
            }
        }
        // addObserver must run on the main thread. If the process is already resumed, the observer
        // is sent ON_RESUME at once, and its register call is then a no-op because registered is
        // already true.
        this.lifecycle.addObserver(this);
    }

    public synchronized void unregisterReceiver(Context context) {
        if (context != null && this.registered) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                appContext.unregisterReceiver(this);
                this.registered = false;
            }
        }
        // The monitor is stopped on every call, whether or not a registration was removed.
        this.listener.stop();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String data;
            if (intent.hasExtra(StringDecoder.unscramble("214180E025CBFA8FA4"))) {
                data = intent.getStringExtra(EXTRA_COMMAND);
                if (data != null) {
                    this.handleCommand(data);
                }
            } else if (intent.hasExtra(EXTRA_MESSAGE)) {
                data = intent.getStringExtra(EXTRA_MESSAGE);
                if (data != null && this.listener != null) {
                    // The message text is passed to the monitor to start an asynchronous check.
                    this.listener.startAsyncCheck(data);
                }
            } else if (intent.hasExtra(EXTRA_STOP)) {
                data = intent.getStringExtra(EXTRA_STOP);
                // Unregistering happens only when the stop extra matches the fixed encoded value;
                // any other value is ignored.
                if (data != null && StringChecks.matchesDecoded("2245", data)) {
                    this.unregisterReceiver(context);
                }
            }

        }
    }
}
