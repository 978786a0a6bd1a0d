package com.zenrevo.spider.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.zenrevo.spider.demo.DummyDataFeed;
import com.zenrevo.spider.utils.AppCommons;

import java.util.ArrayList;
import java.util.List;

/**
 * The drive endpoint the activities bind to through SpiderApplication: commands arrive as
 * Messages. 100/101 register/unregister the sender's replyTo, 112/113 start/stop the demo data
 * feed, and commands flagged as demo mode commands go to the feed.
 */
public class SpiderService extends Service {

    private static final String TAG = SpiderService.class.getSimpleName();

    private final List<Messenger> mClients = new ArrayList<>();
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleCommand(msg);
        }
    });
    private DummyDataFeed mDemoFeed;

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        if (mDemoFeed != null) {
            mDemoFeed.stop();
        }
        super.onDestroy();
    }

    private void handleCommand(Message msg) {
        switch (msg.what) {
            case AppCommons.MESSAGE_REGISTER_CLIENT:
                if (msg.replyTo != null && !mClients.contains(msg.replyTo)) {
                    mClients.add(msg.replyTo);
                }
                break;
            case AppCommons.MESSAGE_UNREGISTER_CLIENT:
                mClients.remove(msg.replyTo);
                break;
            case AppCommons.MESSAGE_START_DUMMY_DATA_FEED:
                if (mDemoFeed == null) {
                    mDemoFeed = new DummyDataFeed(getApplicationContext());
                }
                mDemoFeed.start();
                break;
            case AppCommons.MESSAGE_STOP_DUMMY_DATA_FEED:
                if (mDemoFeed != null) {
                    mDemoFeed.stop();
                }
                break;
            default:
                if (mDemoFeed != null && msg.peekData() != null
                        && msg.getData().getBoolean(AppCommons.EXTRA_IS_DEMO_MODE_COMMAND)) {
                    mDemoFeed.handleMessage(msg);
                } else {
                    Log.w(TAG, "handleCommand(), no drive for command " + msg.what);
                }
                break;
        }
    }
}
