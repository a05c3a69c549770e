/*
 * Follows a download from start to finish. The viewer's download action enqueues a DownloadManager
 * request, records the hit in ImageDatabase and starts BroadcastRegistService. A completion
 * broadcast then makes the downloaded list show the image, and clicking it opens the image as a
 * download. The other tests cover a record without a file path, an unknown download id, a repeated
 * download and a denied storage permission.
 */
package com.solrevia.findout.ui.downloaded;

import static com.solrevia.findout.ui.image.ImageActivityTest.confirm;
import static com.solrevia.findout.ui.image.ImageActivityTest.menu;
import static com.solrevia.findout.ui.image.ImageActivityTest.open;
import static com.solrevia.findout.ImageApi.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.solrevia.findout.ImageApi;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen.HitsBean;
import com.solrevia.findout.services.BroadcastRegistService;
import com.solrevia.findout.ui.image.ImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.ImageDatabase;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ImageDatabase database = new ImageDatabase(app);
    @Rule
    public final ImageApi api = new ImageApi();

    /** Plays the download manager: the request finished, and the broadcast it sends. */
    private void complete(long downloadId, boolean known) {
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        // Passing false skips marking a request, for ids the shadow manager never received.
        if (known) {
            shadowOf(shadowOf(manager).getRequest(downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        // Idling the main looper delivers the broadcast before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DownloadedImageActivity downloaded() {
        DownloadedImageActivity activity = Robolectric.buildActivity(DownloadedImageActivity.class).setup().get();
        // The list is laid out so that findViewHolderForAdapterPosition finds holders that are
        // already bound.
        layOut(activity.recyclerView);
        return activity;
    }

    @Test
    public void downloadedImageIsRecordedListedAndOpened() throws Exception {
        // The permission is granted first, because without it the viewer asks for the permission
        // instead of downloading, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HitsBean hit = api.hit("Waterfall");
        ImageActivity viewer = open(new Intent().putExtra("KeyImageHintBeen", hit));
        confirm(viewer, R.id.download_action);

        DownloadManager manager = app.getSystemService(DownloadManager.class);
        // There is exactly one request, with id 0, and complete(0, true) finishes it later.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse(hit.getImageURL()), shadowOf(request).getUri());
        // The file goes into the default pictures directory, named by the id hash plus
        // "_original.png".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(
                Environment.DIRECTORY_PICTURES + "/" + hit.getIdHash() + "_original.png"));
        // The record already exists before the download completes.
        assertTrue(database.isImageCached(hit));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BroadcastRegistService.class.getName(), service.getComponent().getClassName());

        // Creating the service from the started intent is what makes the completion broadcast
        // below produce the toast.
        Robolectric.buildService(BroadcastRegistService.class, service).create();
        complete(0, true);
        assertEquals("图片下载完成", ShadowToast.getTextOfLatestToast());

        DownloadedImageActivity list = downloaded();
        // The list holds exactly one hit, the download that just completed.
        assertEquals(1, list.hits.size());
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        HitsBean opened = shadowOf(list).getNextStartedActivity().getParcelableExtra("KeyImageHintBeen");
        assertEquals("TypeDownload", opened.getType());
        assertEquals(hit.getIdHash(), opened.getIdHash());
        // After completion the record points at the download manager's content URI for id 0, and
        // the full HD URL carries that same URI.
        assertEquals("content://downloads/all_downloads/0", opened.getImageURL());
        assertEquals(opened.getImageURL(), opened.getFullHDURL());
    }

    @Test
    public void recordWithoutPathIsNotListedAndUnknownIdStoresNothing() throws Exception {
        // Saves a record with a null path under id 5. Completing the unknown id 6 must not add a
        // record, and the null-path record is not listed either.
        database.saveImage(api.hit("Art"), null, 5);
        Robolectric.buildService(BroadcastRegistService.class).create();
        complete(6, false);
        assertEquals(0, downloaded().hits.size());
    }

    @Test
    public void downloadingAgainAsksFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HitsBean hit = api.hit("Forest");
        // Saving the hit first makes the viewer treat it as already downloaded.
        database.saveImage(hit, null, 3);
        ImageActivity viewer = open(new Intent().putExtra("KeyImageHintBeen", hit));
        // The dialog opened from the menu warns about the earlier download, and the latest dialog
        // after confirming is titled "Download image".
        AlertDialog again = confirm(viewer, R.id.download_action);
        assertEquals("This image has already been downloaded. Download it again?", shadowOf(again).getMessage().toString());
        assertEquals("Download image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void withoutPermissionTheViewerAsksForIt() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageActivity viewer = open(new Intent().putExtra("KeyImageHintBeen", api.hit("Desert")));
        confirm(viewer, R.id.download_action);
        // Confirming leads to a runtime permission request instead of a download, and no service
        // is started.
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
