/*
 * Outgoing side of reporting, which sends events, codes and results and exposes the flag source
 * and callback its implementations carry.
 */
package com.zallador.talsec_security.security.runner;

import java.util.ArrayList;

public interface ReportChannel {
    void sendEvent(String flag, ArrayList events);

    void sendCode(Integer status);

    void sendResult(Integer status, String header);

    ConfigProvider.FlagSource getFlagProvider();

    RunnerDependencies.Callback getCallback();
}
