package com.solrevia.findout.ui.pictures;

import static com.solrevia.findout.ImageApi.layOut;
import static com.solrevia.findout.ImageApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.solrevia.findout.ImageApi;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.HomePicBean;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;
import com.solrevia.findout.ui.image.ImageActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import app.base.common.cache.JsonCache;
import app.core.common.net.UrlBuilder;

@RunWith(RobolectricTestRunner.class)
public class PicturesActivityTest {
    @Rule
    public final ImageApi api = new ImageApi();

    @Before
    public void pointAtStandIn() {
        System.setProperty("pixabay.api", api.server.apiUrl());
    }

    private static PicturesActivity open(String category) {
        HomePicBean.MainPicsBean bean = new HomePicBean.MainPicsBean();
        bean.setEn(category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturesActivity.class).putExtra("KeyCategore", bean);
        return Robolectric.buildActivity(PicturesActivity.class, intent).setup().get();
    }

    @Test
    public void categoryPagesThroughTheSearchAndOpensAHit() throws Exception {
        PicturesActivity activity = open("landscape");
        assertEquals("landscape", activity.getTitle().toString());
        waitFor(() -> activity.pictures.size() == 100);
        String first = activity.pictures.get(0).getIdHash();

        assertTrue(activity.refreshLayout.autoLoadMore());
        waitFor(() -> activity.pictures.size() == 133);
        assertEquals(2, activity.page);
        assertEquals(first, activity.pictures.get(0).getIdHash());
        // 33 hits is a short page: paging ends
        waitFor(() -> !activity.refreshLayout.autoLoadMore());

        assertTrue(activity.refreshLayout.autoRefresh());
        waitFor(() -> activity.pictures.size() == 100 && activity.page == 1);

        layOut(activity.recyclerView);
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        PixabayHighResolutionImageBeen.HitsBean hit = viewer.getParcelableExtra("KeyImageHintBeen");
        assertEquals(activity.pictures.get(1).getIdHash(), hit.getIdHash());
        assertEquals(activity.pictures.get(1).getWebformatURL(), hit.getWebformatURL());
    }

    @Test
    public void failedRequestsFinishAndCanBeRetried() throws Exception {
        PicturesActivity activity = open("landscape");
        waitFor(() -> activity.pictures.size() == 100);

        System.setProperty("pixabay.api", api.server.apiUrl().replace("/api/", "/missing/"));
        assertTrue(activity.refreshLayout.autoLoadMore());
        waitFor(() -> activity.refreshLayout.getState() == RefreshState.None);
        assertEquals(1, activity.page);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("pixabay.api", "http://localhost:" + closedPort + "/api/");
        assertTrue(activity.refreshLayout.autoRefresh());
        waitFor(() -> activity.refreshLayout.getState() == RefreshState.None);
        assertEquals(100, activity.pictures.size());

        System.setProperty("pixabay.api", api.server.apiUrl());
        assertTrue(activity.refreshLayout.autoLoadMore());
        // page 2 again, not page 3
        waitFor(() -> activity.pictures.size() == 133);
    }

    @Test
    public void cachedAnswerIsReusedForADayThenFetchedAgain() throws Exception {
        UrlBuilder url = new UrlBuilder("https://pixabay.com/api/");
        url.setLanguage("en");
        url.setResponseGroup("high_resolution");
        url.setPerPage("100");
        url.setPage("1");
        url.setQuery("Art");
        JsonCache cache = new JsonCache(RuntimeEnvironment.getApplication());
        String cached = "{\"hits\":[{\"id_hash\":\"cached\",\"imageWidth\":4,\"imageHeight\":3,"
                + "\"previewURL\":\"http://127.0.0.1:9/p.png\",\"webformatURL\":\"http://127.0.0.1:9/w.png\"}]}";
        cache.save(url.build(), cached);

        PicturesActivity fresh = open("Art");
        assertEquals(1, fresh.pictures.size());
        assertEquals("cached", fresh.pictures.get(0).getIdHash());

        SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase(RuntimeEnvironment.getApplication().getPackageName(), 0, null);
        database.execSQL("update KeyJsonCacheTable set KeySaveTime = ?", new Object[]{System.currentTimeMillis() - 25L * 3600 * 1000});
        database.close();
        PicturesActivity stale = open("Art");
        waitFor(() -> stale.pictures.size() == 3);
        assertFalse(cache.getJson(url.build()).contains("cached"));
    }

    @Test
    public void urlBuilderEncodesTheQuery() {
        System.clearProperty("pixabay.api");
        UrlBuilder url = new UrlBuilder("https://pixabay.com/api/");
        url.setLanguage("en");
        url.setResponseGroup("high_resolution");
        url.setPerPage("100");
        url.setPage("2");
        url.setQuery("Marine life");
        assertEquals("https://pixabay.com/api/?lang=en&response_group=high_resolution&per_page=100&page=2&q=Marine%20life", url.build());
    }
}
