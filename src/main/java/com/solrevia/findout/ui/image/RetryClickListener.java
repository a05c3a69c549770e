/*
 * Dialog button handler that retries a failed wallpaper load with the listener's activity and URL.
 */
package com.solrevia.findout.ui.image;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final ImageLoadListener listener;

    RetryClickListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.setWallpaper(listener.url);
    }
}
