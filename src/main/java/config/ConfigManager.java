package config;

/**
 * Loads the application configuration when the application initializes. The project ships no
 * configuration source besides BuildConfig, so there is nothing further to read.
 */
public class ConfigManager {

    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void load() {
    }
}
