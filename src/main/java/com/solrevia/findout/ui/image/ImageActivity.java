/*
 * Shows one image in a zoomable view and lets the user download it, delete it or set it as the
 * wallpaper. In onCreate, ImageLoader reads the launching intent and calls onHitLoaded on the same
 * thread. onHitLoaded stores the record in the image field, so that field is set before the
 * options menu is prepared and before any menu action reads it. onHitLoaded tints the window from
 * a small copy of the image through Palette. For remote images it first fetches a mid-size copy in
 * the background, then loads the full-HD version over the best available thumbnail. Downloads go
 * through the system DownloadManager and are recorded in ImageDatabase with their download ID.
 * Wallpaper loads go through Glide into WallpaperManager, and ImageLoadListener offers a retry
 * when a load fails.
 */
package com.solrevia.findout.ui.image;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import app.core.common.ui.BaseActivity;
import app.data.AdManager;
import app.data.ImageDatabase;
import app.storage.CachedImageKey;
import app.shared.core.data.FileStorage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;
import com.solrevia.findout.services.BroadcastRegistService;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity implements View.OnClickListener, ImageLoadCallback {

    ImageLoader imageLoader;
    PhotoView photoView;
    LinearLayout loadingLayout;
    FileStorage storageHelper;

    AppBarLayout appBar;
    Toolbar toolbar;

    /**
     * The record on screen, assigned in onHitLoaded; downloads, deletion, wallpaper and menu
     * preparation all read it.
     */
    PixabayHighResolutionImageBeen.HitsBean image;
    ImageDatabase downloadRecords;
    AdManager adHelper;

    TextView alertText;

    /**
     * Flipped by each tap on the photo; it starts false to match the setFullscreen(false) call in
     * onCreate.
     */
    boolean fullscreen = false;

    /**
     * Saves to the storage helper's download directory in public external storage and notifies
     * when the download completes. The name always comes from the image URL, whichever quality the
     * request fetches.
     */
    private void startDownload(DownloadManager.Request request) {
        String directory = storageHelper.getDownloadDirectory();

        // Generate file name based on original name
        String fileName = image.getImageURL();
        if (fileName.contains("/")) {
            String[] segs = fileName.split("/");
            fileName = segs[segs.length - 1];
        }
        try {
            request.setDestinationInExternalPublicDir(directory, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            // The ID returned by enqueue is stored with the record so the finished download can be
            // matched to it later.
            long downloadID = downloadManager.enqueue(request);

            downloadRecords.saveImage(image, null, downloadID);

            startService(new Intent(ImageActivity.this, BroadcastRegistService.class));

        } catch (Exception e) {
            // Any exception from setting the destination, enqueueing or saving the record shows
            // the error message and is reported to Crashlytics; nothing is retried.
            showMessage(R.string.download_error_message);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Loads the full-HD image into photoView with a thumbnail request that shows until the large
     * one arrives. When fullWidth is true the mid-size web-format copy that cacheImage just
     * fetched is the thumbnail; otherwise the small preview is used.
     */
    private void loadPreview(PixabayHighResolutionImageBeen.HitsBean preview, RequestOptions options, Boolean fullWidth) {
        CachedImageKey key;
        if (fullWidth) {
            key = new CachedImageKey(preview.getWebformatURL(), preview.getIdHash() + "web");
        } else {
            key = new CachedImageKey(image.getPreviewURL(), image.getIdHash() + "pre");
        }

        // The "lar", "web" and "pre" suffixes on the same ID hash give each size of one image its
        // own cache key.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(new CachedImageKey(image.getFullHDURL(), image.getIdHash() + "lar"));
        RequestBuilder<Drawable> thumb = Glide.with(this).load(key)
                .apply(options);

        requestBuilder.thumbnail(thumb).apply(options).into(photoView);
    }

    /**
     * Matches the DialogInterface.OnClickListener shape so it can be passed as a method reference.
     * The image URL is treated as a content URI and deleted, then a media scan is broadcast for
     * it. Failures are swallowed, so the record is still removed and the activity still closes.
     */
    private void deleteImage(DialogInterface dialog, int which) {
        try {
            getContentResolver().delete(Uri.parse(image.getImageURL()), null, null);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.parse(image.getImageURL()));
            sendBroadcast(mediaScanIntent);
        } catch (Exception ignore) {
        }
        downloadRecords.deleteImage(image);
        finish();
    }

    /**
     * Must run after appBar and toolbar are found. On Lollipop and later it drops the app bar's
     * state-list animator, which drives its elevation, and clears the status and navigation bar
     * colours so the image shows behind them.
     */
    private void setupTransparentBars() {
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setStateListAnimator(null);

            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Cancel closes the dialog, the negative button downloads the full-HD URL, and the positive
     * button downloads the original image URL.
     */
    public void showDownloadDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.download_title)
                .setMessage(R.string.download_prompt)
                .setNeutralButton(R.string.cancle_text, null)
                .setNegativeButton(R.string.high_image, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(image.getFullHDURL()));

                        startDownload(request);
                    }
                })
                .setPositiveButton(R.string.original_image, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An ad is shown only before the original-size download, not before the
                        // full-HD one.
                        adHelper.showAd();
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(image.getImageURL()));

                        startDownload(request);
                    }
                })
                .show();
    }

    /**
     * Palette generation runs asynchronously and calls back onGenerated with the result.
     */
    public void applyPalette(Bitmap bitmap) {
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Log.i("dtw", "swatch loaded");
                // Order sets preference: dark vibrant, vibrant, dominant, light vibrant, muted.
                // For example, with no dark vibrant swatch but a vibrant one, the vibrant colour
                // fills the background.
                List<Palette.Swatch> swatches = new ArrayList<>();
                swatches.add(palette.getDarkVibrantSwatch());
                swatches.add(palette.getVibrantSwatch());
                swatches.add(palette.getDominantSwatch());
                swatches.add(palette.getLightVibrantSwatch());
                swatches.add(palette.getMutedSwatch());

                // Use the first swatch that is available
                for (Palette.Swatch swatch : swatches) {
                    // The first non-null swatch ends the loop even below Lollipop, where nothing
                    // is applied. If every swatch is null, the colours stay as they were.
                    if (swatch != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().getDecorView().setBackgroundColor(swatch.getRgb());
                            alertText.setTextColor(swatch.getBodyTextColor());
                        }
                        break;
                    }
                }
            }
        });
    }

    // Toggle fullscreen
    public void setFullscreen(boolean enableFullscreen) {
        // Sticky immersive hides both system bars, and a swipe shows them only for a moment.
        // Keeping LAYOUT_FULLSCREEN in both branches means the content does not resize when the
        // bars come and go. Leaving fullscreen keeps drawing behind the transparent bars and shows
        // the toolbar again.
        if (enableFullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            toolbar.setVisibility(View.GONE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            toolbar.setVisibility(View.VISIBLE);
        }

        // From Android P onward, short-edges cutout mode lets the window extend into a display
        // cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Loads the URL at high priority and sets it as the wallpaper, then sends the task to the
     * back. The loading layout stays visible until success, until the system refuses the bitmap (a
     * message says so), or until ImageLoadListener hides it on a failed load and offers a retry.
     */
    public void setWallpaper(String url) {
        adHelper.showAd();
        loadingLayout.setVisibility(View.VISIBLE);

        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                try {
                    WallpaperManager.getInstance(ImageActivity.this).setBitmap(((BitmapDrawable) resource).getBitmap());
                    Toast.makeText(ImageActivity.this, R.string.set_wallpaper_success, Toast.LENGTH_SHORT).show();

                    if (loadingLayout != null)
                        loadingLayout.setVisibility(View.GONE);

                    // Sends the whole task to the background so the home screen, with its new
                    // wallpaper, comes into view.
                    moveTaskToBack(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (loadingLayout != null)
                        loadingLayout.setVisibility(View.GONE);
                    showMessage(R.string.set_wallpaper_failed);
                }
            }
        };

        // These two Glide settings are global and are not reset here, so they stay in force for
        // later loads in the process.
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        Glide.get(this).getBitmapPool().setSizeMultiplier(2.0F);

        // Caches both the source and the decoded result on disk, and asks Glide to run this load
        // ahead of queued requests.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE);

        RequestBuilder<Drawable> requestBuilder = Glide.with(this).asDrawable();
        requestBuilder.load(url);
        // The listener hides the loading layout and offers a retry on failure; on success it
        // leaves the target above to do the work.
        requestBuilder.listener(new ImageLoadListener(this, url));

        requestBuilder.apply(options).into(target);
    }

    @Override
    public void onHitLoaded(final PixabayHighResolutionImageBeen.HitsBean preview) {

        // dontAnimate stops the thumbnail from cross-fading into the full image, and the same
        // options are reused for every request below.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .dontAnimate();

        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                applyPalette(((BitmapDrawable) resource).getBitmap());
            }
        };

        // Save for later use
        image = preview;

        // The title is left unchanged when the record has no user.
        if (image.getUser() != null) {
            setTitle("By: " + image.getUser());
        }

        // The "pre" key matches the one loadPreview uses for its fallback thumbnail, so both share
        // one cache entry. Without a preview URL, the palette is taken from the full image URL.
        if (image.getPreviewURL() != null) {
            Glide.with(this)
                    .load(new CachedImageKey(image.getPreviewURL(), image.getIdHash() + "pre"))
                    .apply(options)
                    .into(target);
        } else {
            Glide.with(this)
                    .load(image.getImageURL())
                    .apply(options)
                    .into(target);
        }

        // Covers remote records: cacheImage downloads the web-format copy on a background thread
        // and reports on the main thread whether a file was obtained. That result decides which
        // thumbnail loadPreview uses. Local and downloaded records load their image URL straight
        // into the view.
        if (!"TypeLocal".equals(image.getType())
                && !"TypeDownload".equals(image.getType())) {
            CachedImageKey key = new CachedImageKey(preview.getWebformatURL(), preview.getIdHash() + "web");
            imageLoader.cacheImage(this, key, fullWidthExists -> loadPreview(preview, options, fullWidthExists));
        } else {
            Glide.with(this).load(image.getImageURL()).apply(options).into(photoView);
        }
    }

    @Override
    public void onClick(View view) {
        // Only taps on the photo toggle fullscreen; other views that use this listener are
        // ignored.
        if (view.getId() == R.id.photo) {
            fullscreen = !fullscreen;
            setFullscreen(fullscreen);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        // appBar and toolbar have to be found before the two calls below, which use them.
        appBar = findViewById(R.id.include);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupTransparentBars();

        // Startup
        setFullscreen(false);

        // These views must exist before loadFromIntent, because onHitLoaded runs on the same
        // thread and draws into photoView.
        photoView = findViewById(R.id.photo);
        loadingLayout = findViewById(R.id.linearLayout);

        alertText = findViewById(R.id.textView_alert);

        storageHelper = new FileStorage(ImageActivity.this);

        // Initialize helpers
        downloadRecords = new ImageDatabase(ImageActivity.this);
        // imageLoader must be assigned before loadFromIntent runs, since onHitLoaded calls
        // imageLoader.cacheImage for remote images during that call.
        imageLoader = new ImageLoader(this);
        imageLoader.loadFromIntent(this, getIntent());

        // Created after the first load because only the menu and wallpaper actions use it.
        adHelper = new AdManager(ImageActivity.this);
        photoView.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imageview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.download_action) {
            // Downloading needs write permission. An image already recorded in the database gets a
            // confirmation before the quality dialog.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (downloadRecords.isImageCached(image)) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.download)
                            .setMessage(R.string.download_already)
                            .setNegativeButton(R.string.cancle_text, null)
                            .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showDownloadDialog();
                                }
                            })
                            .show();
                } else {
                    showDownloadDialog();
                }
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.download_permission_prompt)
                        .setNegativeButton(R.string.cancle_text, null)
                        .setPositiveButton(R.string.show_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both storage permissions are requested with request code 0.
                                // Nothing else in this class handles the answer, so nothing
                                // downloads until the user picks download again.
                                ActivityCompat.requestPermissions(ImageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                            }
                        })
                        .show();
            }
        } else if (id == R.id.menu_delete) {
            // Confirming calls deleteImage, which removes the file and the record and then closes
            // the activity.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_image_prompt)
                    .setNegativeButton(R.string.cancle_text, null)
                    .setPositiveButton(R.string.show_ok, this::deleteImage)
                    .show();
        } else if (id == R.id.setwallpaper) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.set_wall_paper_dialog_title)
                    .setMessage(R.string.set_wall_paper_dialog_messages)
                    .setNegativeButton(R.string.cancle_text, null)
                    .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The wallpaper always uses the original image URL, not the full-HD
                            // one.
                            setWallpaper(image.getImageURL());
                        }
                    })
                    .show();
        }

        // Every branch falls through, so the superclass result is returned even after one of the
        // items above has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Local and downloaded images swap download for delete; any other type keeps the
        // visibility set in the menu resource.
        if ("TypeLocal".equals(image.getType())) {
            menu.findItem(R.id.download_action).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(true);
        } else if ("TypeDownload".equals(image.getType())) {
            menu.findItem(R.id.download_action).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(true);
        }

        // The ad item is hidden before it is passed to loadInterstitial.
        MenuItem adMenu = menu.findItem(R.id.watch_ad);
        adMenu.setVisible(false);
        adHelper.loadInterstitial(adMenu);
        return super.onPrepareOptionsMenu(menu);
    }
}
