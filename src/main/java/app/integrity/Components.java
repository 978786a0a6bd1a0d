/*
 * Creates one DeviceIdentity and one ConfigStore for a context, in that order, and hands them out
 * through plain getters.
 */
package app.integrity;

import android.content.Context;

public class Components {

    public final ConfigStore settings;
    public final DeviceIdentity storage;

    public Components(Context context) {
        this.storage = new DeviceIdentity(context);
        this.settings = new ConfigStore(context);
    }

    public ConfigStore getSettings() {
        return settings;
    }

    public DeviceIdentity getStorage() {
        return storage;
    }

}
