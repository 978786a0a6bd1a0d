/*
 * Holds a DeviceInfoCollector and a Callback that SecurityRunner hands to EventReporter, and
 * declares the StateListener and Callback interfaces used by the receiver and the report channel.
 */
package com.zallador.talsec_security.security.runner;

import app.integrity.DeviceInfoCollector;

public class RunnerDependencies {
    public final Callback listener;
    public final DeviceInfoCollector storage;

    public RunnerDependencies(DeviceInfoCollector storage, Callback listener) {
        this.storage = storage;
        this.listener = listener;
    }

    public DeviceInfoCollector getStorage() {
        return this.storage;
    }

    public Callback getListener() {
        return this.listener;
    }

    public interface StateListener {
        void onComplete();
    }

    public interface Callback {
        String getName();

        String getDescription();

        /**
         * AbstractEventCollector.reportProgress calls this only for a non-null callback.
         */
        void onProgress(int progress);
    }

}
