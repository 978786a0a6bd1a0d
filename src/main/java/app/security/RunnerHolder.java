package app.security;

import com.zallador.talsec_security.security.runner.e_2;

public abstract class RunnerHolder {

    /**
     * Shared runner instance, set by {@link SecurityInitializer#initialize}.
     */
    public static e_2 runnerConfig = null;
}
