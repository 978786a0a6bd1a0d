package app.core;

import app.module.ModuleMetadata;

/**
 * Holds the settings for opening one hybrid module; only the toolbar texts change after
 * construction.
 */
public class ModuleConfig {
    public final String url;
    public final String moduleId;
    public final ModuleMetadata metadata;
    public final String analyticsName;
    public String title;
    public String subtitle = null;

    public ModuleConfig(String url, String title, String moduleId, ModuleMetadata metadata, String analyticsName) {
        this.url = url;
        this.title = title;
        this.moduleId = moduleId;
        this.metadata = metadata;
        this.analyticsName = analyticsName;
    }
}
