package app.security;

import com.zallador.talsec_security.security.runner.RunnerFactory;

public abstract class RunnerHolder {

    /**
     * Shared runner instance, set by {@link SecurityInitializer#initialize}.
     */
    public static RunnerFactory runnerConfig = null;
}
