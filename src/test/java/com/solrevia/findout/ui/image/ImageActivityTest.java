/*
 * Drives ImageActivity with hits from the ImageApi rule, with local files and with database
 * records. It checks the title, the menu items for each image type, the full-screen toggle,
 * setting the wallpaper with its failure paths, and deleting a downloaded image. open, menu and
 * confirm are public static so that DownloadTest can reuse them.
 */
package com.solrevia.findout.ui.image;

import static com.solrevia.findout.ImageApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.solrevia.findout.ImageApi;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen.HitsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.data.ImageDatabase;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    @Rule
    public final ImageApi api = new ImageApi();

    public static ImageActivity open(Intent intent) {
        // setClass points any intent, including an ACTION_VIEW one, at ImageActivity, and setup
        // takes the activity through to resumed and visible.
        intent.setClass(RuntimeEnvironment.getApplication(), ImageActivity.class);
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    public static Menu menu(ImageActivity activity) {
        // The menu is read from the toolbar, which holds the activity's action items.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Picks a menu item, then confirms the dialog it opens. */
    public static AlertDialog confirm(ImageActivity activity, int itemId) {
        menu(activity).performIdentifierAction(itemId, 0);
        // The dialog is taken before the click, so the returned dialog is the one the menu opened
        // even when confirming opens another. Idling the looper afterwards lets the chosen action
        // run before the caller asserts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void showsAHitAndTogglesFullScreen() throws Exception {
        HitsBean hit = api.hit("Forest");
        ImageActivity activity = open(new Intent().putExtra("KeyImageHintBeen", hit));
        assertEquals("By: " + hit.getUser(), activity.getTitle().toString());
        // The image loads asynchronously, so the test polls until the view has a drawable.
        waitFor(() -> activity.photoView.getDrawable() != null);
        // A web hit offers download but not delete.
        assertTrue(menu(activity).findItem(R.id.download_action).isVisible());
        assertFalse(menu(activity).findItem(R.id.menu_delete).isVisible());

        // Each tap on the image flips the toolbar between gone and visible.
        activity.photoView.performClick();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        activity.photoView.performClick();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    @Test
    public void imageFromAnotherAppIsShownAsLocal() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared.png");
        // Writes a real 64×48 PNG, so the activity has actual dimensions to read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));

        // An image opened through ACTION_VIEW becomes a TypeLocal hit with the file's size and
        // URI, and it offers delete but not download.
        assertEquals("TypeLocal", activity.image.getType());
        assertEquals(64, activity.image.getImageWidth());
        assertEquals(48, activity.image.getImageHeight());
        assertEquals(Uri.fromFile(file).toString(), activity.image.getImageURL());
        assertFalse(menu(activity).findItem(R.id.download_action).isVisible());
        assertTrue(menu(activity).findItem(R.id.menu_delete).isVisible());
        waitFor(() -> activity.photoView.getDrawable() != null);
    }

    @Test
    public void setsTheWallpaperOrOffersARetry() throws Exception {
        ImageActivity activity = open(new Intent().putExtra("KeyImageHintBeen", api.hit("Desert")));
        confirm(activity, R.id.setwallpaper);
        // The loading overlay shows right after confirming and is hidden again once the toast
        // appears.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        waitFor(() -> "Wallpaper set".equals(ShadowToast.getTextOfLatestToast()));
        // The shadow keeps the bitmap that was handed to the system wallpaper slot.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());

        HitsBean missing = api.hit("Colour");
        // Replaces "/api/" in the server URL so the original image URL names
        // "/images/none_original.png", which makes loading fail.
        missing.setImageURL(api.server.apiUrl().replace("/api/", "/images/none_original.png"));
        ImageActivity failing = open(new Intent().putExtra("KeyImageHintBeen", missing));
        AlertDialog ask = confirm(failing, R.id.setwallpaper);
        // Waits until a dialog other than the confirmation appears, which is the retry offer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals(View.GONE, failing.loadingLayout.getVisibility());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The image could not be loaded", shadowOf(retry).getTitle().toString());
        // Retrying fails again, so yet another retry dialog replaces this one.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertNotSame(retry, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A system that refuses the wallpaper. */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaperManager {
        /**
         * Only this setBitmap overload is shadowed, and its IOException models the system refusing
         * the wallpaper.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect cropHint, boolean allowBackup, int which) throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingWallpaperManager.class)
    public void refusedWallpaperIsReported() throws Exception {
        ImageActivity activity = open(new Intent().putExtra("KeyImageHintBeen", api.hit("Desert")));
        confirm(activity, R.id.setwallpaper);
        // The refusal still hides the loading overlay.
        waitFor(() -> "The wallpaper could not be set".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void deletingADownloadedImageRemovesFileAndRecord() throws Exception {
        HitsBean hit = api.hit("Art");
        ImageDatabase database = new ImageDatabase(RuntimeEnvironment.getApplication());
        // Records the hit as download id 7 at that content URI, then reads it back from the
        // database.
        database.saveImage(hit, "content://downloads/all_downloads/7", 7);
        HitsBean downloaded = database.getAllImages().get(0);
        // A record read back is retyped as a download, just as the downloaded list opens it, so
        // that the viewer offers delete.
        downloaded.setType("TypeDownload");
        ImageActivity activity = open(new Intent().putExtra("KeyImageHintBeen", downloaded));
        assertTrue(menu(activity).findItem(R.id.menu_delete).isVisible());

        confirm(activity, R.id.menu_delete);
        // Deleting removes the content URI through the resolver, drops the database record and
        // closes the viewer.
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().contains(Uri.parse("content://downloads/all_downloads/7")));
        assertFalse(database.isImageCached(hit));
        assertTrue(activity.isFinishing());
    }
}
