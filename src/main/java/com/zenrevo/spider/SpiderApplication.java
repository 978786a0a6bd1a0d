/*
 * Binds the process to SpiderService as soon as the application starts and keeps a Messenger to
 * it, which other code fetches through getSpiderService. The connection callbacks set or clear
 * that Messenger and announce each change with a SERVICE_CONNECTED or SERVICE_DISCONNECTED
 * broadcast, so screens can react without polling.
 */
package com.zenrevo.spider;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.zenrevo.spider.metrics.AnalyticsTracker;
import com.zenrevo.spider.service.SpiderService;

public class SpiderApplication extends Application {

    private static final String TAG = SpiderApplication.class.getSimpleName();
    /**
     * Null until onServiceConnected runs and null again after a disconnect, so callers of
     * getSpiderService must handle null.
     */
    Messenger mService = null;
    /**
     * Set when a bind is requested, not when it completes, and never cleared in this class.
     */
    boolean mIsBound;

    @Override
    public void onCreate() {
        super.onCreate();
        doBindService();
        AnalyticsTracker.init(getApplicationContext());
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            Log.i(TAG, "onServiceConnected(), connected to service");
            sendConnectionBroadCast("com.zenrevo.spider.SERVICE_CONNECTED");
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            Log.i(TAG, "onServiceDisconnected()");
            sendConnectionBroadCast("com.zenrevo.spider.SERVICE_DISCONNECTED");
        }
    };

    public Messenger getSpiderService() {
        return mService;
    }

    public boolean isServiceBound(){
        // Reports a live connection, not a pending bind, because it tests the Messenger rather
        // than mIsBound.
        return mService != null;
    }

    private void sendConnectionBroadCast(String action){
        Intent intent = new Intent(action);
        getApplicationContext().sendBroadcast(intent);
    }

    public void doBindService() {
        // Binds again whenever no Messenger is held, even if a bind was requested earlier;
        // BIND_AUTO_CREATE starts the service if it is not running.
        if(!mIsBound || mService == null ){
            mIsBound = true;
            bindService(new Intent(SpiderApplication.this, SpiderService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
            Log.i(TAG, "doBindService(), connecting to service");
        }
    }


}
