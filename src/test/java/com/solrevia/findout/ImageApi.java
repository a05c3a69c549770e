/*
 * JUnit rule that starts an ImageApiServer with port 0 and its catalogue file before each test,
 * and stops it afterwards, clearing the "pixabay.api" property that UrlBuilder consults. Its
 * static helpers let tests run the main looper until an asynchronous result appears, and force a
 * view to lay out every cell of a grid.
 */
package com.solrevia.findout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import imageapi.ImageApiServer;

/**
 * Test rule: the image web API stand-in on 127.0.0.1 for each test, with the waits and look-ups
 * the tests share.
 */
public class ImageApi extends ExternalResource {
    public ImageApiServer server;

    @Override
    protected void before() throws IOException {
        server = new ImageApiServer(0, Path.of("stubs/server/catalogue.txt"));
    }

    @Override
    protected void after() {
        // Clearing the property here keeps a value left by one test from reaching the next test.
        System.clearProperty("pixabay.api");
        server.stop();
    }

    /** The first hit the stand-in answers for the query. */
    public PixabayHighResolutionImageBeen.HitsBean hit(String query) throws IOException {
        // Queries the server directly with per_page=3 and takes the first hit, so tests work with
        // real catalogue data. The query is not URL-encoded, so it must be a plain word.
        try (InputStream in = new URL(server.apiUrl() + "?per_page=3&q=" + query).openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, PixabayHighResolutionImageBeen.class).getHits().get(0);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 50 ms of looper time make the 10 s budget, and the real 20 ms sleep gives
        // background threads time to progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays a view out tall enough that every cell of a grid in it is bound. */
    public static <V extends View> V layOut(V view) {
        // Both dimensions are EXACTLY, 720 px wide and 20000 px tall, so the grid's height never
        // limits how many cells get bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 20000);
        return view;
    }
}
