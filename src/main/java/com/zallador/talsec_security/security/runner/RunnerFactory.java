/*
 * Process-wide singleton that wires the runner. It builds Components from the context, wraps its
 * storage in FlagKeys, takes the shared RunnerConfig and RuntimeConfig, and constructs the
 * SecurityRunner, whose constructor starts all work. Double-checked locking means the context and
 * config from the first call are the ones used.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import app.integrity.Components;
import app.integrity.FlagKeys;
import app.integrity.RuntimeConfig;

import app.security.SecurityConfig;

public final class RunnerFactory {
    public final SecurityRunner runner;
    public static volatile RunnerFactory instance;
    public final FlagKeys eventStore;

    public static RunnerFactory getInstance(Context context, SecurityConfig config) {
        if (instance == null) {
            synchronized (RunnerFactory.class) {
                if (instance == null) {
                    instance = new RunnerFactory(context, config);
                }
            }
        }
        return instance;
    }

    public RunnerFactory(Context context, SecurityConfig config) {
        Components components = new Components(context);
        this.eventStore = new FlagKeys(components.getStorage());
        // RunnerConfig is itself a singleton, so this returns the instance from its first creation
        // even if config differs.
        ConfigProvider runnerConfig = RunnerConfig.getInstance(config);
        RuntimeConfig runtimeConfig = RuntimeConfig.getInstance(components, config, context, runnerConfig.getArrayProvider());
        // The storage's device id is passed as the runner's packageName argument.
        this.runner = new SecurityRunner(context, this.eventStore.flags(), components.getStorage().getDeviceId(), runtimeConfig, runnerConfig, config);
    }
}
