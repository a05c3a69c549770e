/*
 * On a download-complete broadcast, looks up the local URI of the finished download and stores it
 * against the download id in the image database, then shows a short toast. The database helper and
 * DownloadManager are created on the first broadcast and reused by the same receiver instance. Any
 * failure during lookup or update is reported to Crashlytics instead of propagating.
 */
package com.solrevia.findout.broadcasts;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.data.ImageDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DownloadStateBroadcastReceiver extends BroadcastReceiver {
    ImageDatabase downloadHelper;
    DownloadManager downloadManager;

    public DownloadStateBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (downloadHelper == null) {
            downloadHelper = new ImageDatabase(context);
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Log.i("Xyz", intent.getAction());
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Falls back to -1 when the extra is absent. If the URI lookup returns null, toString
            // throws and the catch below records it.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            try {
                Log.i("xyz", "download path:" + downloadManager.getUriForDownloadedFile(downloadId).toString());
                downloadHelper.updateImagePath(downloadId, downloadManager.getUriForDownloadedFile(downloadId).toString());
                Toast.makeText(context, "图片下载完成", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
