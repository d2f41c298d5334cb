/*
 * Broadcast receiver that, when triggered while Utility.isOnline reports a connection, records
 * that connectivity was seen and starts SyncService; nothing happens when offline.
 */
package com.solvovex.dtdcgeoscout.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvovex.dtdcgeoscout.util.Utility;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Only ever set to true in this class and public, so other code can read or reset it.
     */
    public static boolean netDetected = false;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Utility.isOnline(context)) {
            netDetected = true;
            context.startService(new Intent(context, SyncService.class));
        }
    }
}
