/*
 * Glide listener for the wallpaper loads that ImageActivity.setWallpaper starts. On failure it
 * prints the error and hides the activity's loading layout. It then shows a dialog whose confirm
 * button passes this listener to RetryClickListener, which calls setWallpaper again with the same
 * URL. Success needs nothing here.
 */
package com.solrevia.findout.ui.image;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solrevia.findout.R;

class ImageLoadListener implements RequestListener<Drawable> {


    final String url;
    final ImageActivity activity;

    ImageLoadListener(ImageActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        e.printStackTrace();
        if (activity.loadingLayout != null)
            activity.loadingLayout.setVisibility(View.GONE);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.failed_to_load_image)
                .setMessage(R.string.set_again)
                .setNeutralButton(R.string.cancle_text, null)
                .setPositiveButton(R.string.confirm_text, new RetryClickListener(this))
                .show();
        // Returning false in both callbacks leaves Glide to pass the result or the error on to the
        // target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
