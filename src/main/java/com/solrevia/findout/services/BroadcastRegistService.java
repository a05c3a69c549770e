/*
 * Keeps a download-complete receiver registered for as long as this service lives: onCreate
 * creates and registers it, and onDestroy unregisters that same instance. It cannot be bound,
 * since onBind returns null.
 */
package com.solrevia.findout.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.solrevia.findout.broadcasts.DownloadStateBroadcastReceiver;

public class BroadcastRegistService extends Service {
    public BroadcastRegistService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    DownloadStateBroadcastReceiver downloadReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("xyz", this.getClass().getSimpleName() + "start");

        downloadReceiver = new DownloadStateBroadcastReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pass the instance registered in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
    }

}
