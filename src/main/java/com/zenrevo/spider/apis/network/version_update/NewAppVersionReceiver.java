package com.zenrevo.spider.apis.network.version_update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

/**
 * Receives the Download action of the new-version notification: opens the download URL given in
 * "extra_url_string" and removes the notification.
 */
public class NewAppVersionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("extra_url_string");
        if (url != null && !url.isEmpty()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        }
        NotificationManagerCompat.from(context).cancel(3);
    }
}
