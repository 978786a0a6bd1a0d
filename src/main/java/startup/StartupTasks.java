package startup;

import android.content.Context;

import com.zenrevo.spider.apis.network.SpiderNetworkApi;
import com.zenrevo.spider.main.settings.PushNotificationPreference;

/**
 * Tasks run once the legal terms are accepted: the application's own ones when it initializes,
 * and the ones needing a screen each time the home screen continues its start.
 */
public class StartupTasks {

    private static StartupTasks instance;

    public static synchronized StartupTasks getInstance() {
        if (instance == null) {
            instance = new StartupTasks();
        }
        return instance;
    }

    /** Application start: look for a newer app version where no app store does so. */
    public static void run() {
        SpiderNetworkApi.checkForUpdatesIfNeeded();
    }

    /** Home screen start: ask once for the notification permission. */
    public void run(Context context) {
        PushNotificationPreference.getInstance().showPushNotificationPermissionDialogIfNeeded(context);
    }
}
