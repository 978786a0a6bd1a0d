package com.zenrevo.spider.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of our broadcast receivers, so that a broadcast receiver is unregistered only if it
 * has been registered earlier through {@link #registerReceiver(BroadcastReceiver, IntentFilter)}.
 */
public class BroadCastReceiverManager {
    
    /**
     * TAG for logging purpose.
     */
    private static final String TAG = BroadCastReceiverManager.class.getSimpleName();
    
    // we need context to register / unregister receiver 
    private Context mContext;
    
    // we keep an instance of class available
    private static BroadCastReceiverManager sInstance;
    
    // receivers registered through this manager
    private static List<BroadcastReceiver> sReceivers = new ArrayList<BroadcastReceiver>();

    /**
     * Private constructor to prevent objects being created by anyone but this class itself.
     * @param context
     */
    private BroadCastReceiverManager(Context context) {
        // The application context of the first context passed to getInstance is kept for the
        // life of the process; later contexts are ignored.
        mContext = context.getApplicationContext();
    }
    
    /**
     * Wrapper returning an instance of {@link BroadCastReceiverManager} class.
     * @param context
     * @return the shared instance
     */
    public static synchronized BroadCastReceiverManager getInstance(Context context) {
        // Only this method creates the instance, and it is synchronized, so just one instance is
        // made.
        if (sInstance == null) {
            sInstance = new BroadCastReceiverManager(context);
        }
        return sInstance;
    }
    
    /**
     * Wrapper for {@link Context#registerReceiver(BroadcastReceiver, IntentFilter)}. 
     * Stores current receiver in our receiver store.
     * @param receiver
     * @param filter
     * @return the intent returned by the context
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The receiver is recorded before registration, so it stays in the list even if
        // registerReceiver throws.
        sReceivers.add(receiver);
        Intent intent = mContext.registerReceiver(receiver, filter);
        Log.i(TAG, "registerReceiver(), receiver " + receiver.toString() + " added");
        return intent;
    }

    /**
     * Check whether our receiver has been registered beforehand.
     * @param receiver
     * @return true if the receiver is in our receiver store
     */
    public boolean isReceiverRegistered(BroadcastReceiver receiver) {
        // Uses equals, so a receiver added twice counts as registered until one copy is removed.
        return sReceivers.contains(receiver);
    }
    
    /**
     * Removes {@code receiver} from our broadcast receiver store and unregisters it, if it has
     * been registered earlier; otherwise nothing is done.
     * @param receiver
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (isReceiverRegistered(receiver)) {
            // Removes every entry, since the system holds a single registration per receiver.
            while (sReceivers.remove(receiver)) {
            }
            mContext.unregisterReceiver(receiver);
            Log.i(TAG, "unregisterReceiver(), receiver " + receiver.toString() + " removed");
        }
    }
}
