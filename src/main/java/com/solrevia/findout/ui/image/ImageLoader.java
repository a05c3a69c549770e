/*
 * Turns the launching intent into an image record and fetches images into Glide's disk cache off
 * the main thread. loadFromIntent prefers a parcelled record under "KeyImageHintBeen". Failing
 * that, it builds a local record from the intent's data URI, and either way it calls onHitLoaded
 * directly on the caller's thread. cacheImage runs a blocking Glide download on a worker thread
 * and posts a success flag through handler, so resultCallback runs on the thread that built this
 * loader.
 */
package com.solrevia.findout.ui.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import app.storage.CachedImageKey;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class ImageLoader {
    ImageLoadCallback callback;
    /**
     * Bound to the looper of the thread that constructs the loader; ImageActivity creates it in
     * onCreate, so results arrive on the main thread.
     */
    Handler handler = new Handler();

    public ImageLoader(ImageLoadCallback callback) {
        this.callback = callback;
    }

    public void cacheImage(Context context, CachedImageKey key, BooleanCallback resultCallback) {
        // A new cached thread pool is created on every call, and the single task runs on one of
        // its threads.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    RequestBuilder<File> loadFile = Glide.with(context).downloadOnly();
                    loadFile.load(key);
                    // get() blocks the worker until the file is in the disk cache. The memory
                    // cache is skipped because only the file on disk is wanted.
                    file = loadFile.apply(new RequestOptions().skipMemoryCache(true)).submit().get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A failed or interrupted download leaves file null, so the callback receives
                // false and the caller falls back to the small preview.
                boolean result = file != null;
                handler.post(() -> resultCallback.onResult(result));
            }
        });
    }

    public void loadFromIntent(Context context, Intent intent) {
        // If the intent carries neither the extra nor a data URI, this empty record is what gets
        // passed on.
        PixabayHighResolutionImageBeen.HitsBean preview = new PixabayHighResolutionImageBeen.HitsBean();
        if (intent.getParcelableExtra("KeyImageHintBeen") != null) {
            preview = intent.getParcelableExtra("KeyImageHintBeen");
        } else if (intent.getData() != null) {
            try {
                Log.i("dtw", "uri:" + intent.getDataString());
                InputStream in = context.getContentResolver().openInputStream(intent.getData());
                // Only read the image dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds the decode only fills outWidth and outHeight and builds
                // no bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                // The same URI string serves as every URL and as the ID hash, so cache keys built
                // from it differ only by their suffix.
                preview.setImageURL(intent.getDataString());
                preview.setFullHDURL(intent.getDataString());
                preview.setPreviewURL(intent.getDataString());
                preview.setType("TypeLocal");
                preview.setImageWidth(options.outWidth);
                preview.setImageHeight(options.outHeight);
                preview.setIdHash(intent.getDataString());
                Log.i("dtw", "size:" + preview.getImageWidth() + " " + preview.getImageHeight());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        callback.onHitLoaded(preview);
    }
}
