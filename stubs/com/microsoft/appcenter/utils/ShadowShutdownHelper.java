// Host setup for tests (not a stand-in of the library): on Android the runtime always has a default
// uncaught-exception handler, to which AppCenter Crashes hands a crash on; a test JVM has none, so
// AppCenter ends the process (System.exit), which ends every later test of the run. Under
// Robolectric only the crashed thread ends. Registered in src/test/resources/robolectric.properties.
package com.microsoft.appcenter.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ShutdownHelper.class, isInAndroidSdk = false)
public class ShadowShutdownHelper {

    @Implementation
    protected static void shutdown(int status) {
        System.err.println("AppCenter: the app's process would end here (status " + status + ")");
    }
}
