package com.solrevia.findout.ui.main;

import static com.solrevia.findout.ImageApi.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.solrevia.findout.R;
import com.solrevia.findout.beens.HomePicBean;
import com.solrevia.findout.ui.downloaded.DownloadedImageActivity;
import com.solrevia.findout.ui.pictures.PicturesActivity;
import com.solrevia.findout.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.shared.core.data.FileStorage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsTheTwelveCategoriesAndOpensThem() {
        MainActivity activity = start();
        RecyclerView grid = layOut(activity.findViewById(R.id.recyclerView));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        titles.sort(null);
        assertEquals(List.of("Ancient architecture", "Art", "Black white", "Cityscape", "Colour", "Desert",
                "Forest", "Grassland", "Marine life", "Snow landscape", "Waterfall", "landscape"), titles);

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturesActivity.class.getName(), opened.getComponent().getClassName());
        HomePicBean.MainPicsBean category = opened.getParcelableExtra("KeyCategore");
        assertEquals("Marine life", category.getEn());
        assertEquals(R.drawable.marine_life, category.getPicRes());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratePromptShowsAfterAWeekUntilDoNotShow() {
        FileStorage storage = new FileStorage(RuntimeEnvironment.getApplication());
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        long recorded = storage.getRateTime();
        assertTrue(System.currentTimeMillis() - recorded < 60_000);

        storage.setRateTime(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        storage.setRateTime(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.MAX_VALUE, storage.getRateTime());

        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void watchAdItemAppearsOnceLoadedAndHidesWhenShown() {
        MainActivity activity = start();
        MenuItem watch = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.watch_ad);
        assertTrue(watch.isVisible());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.watch_ad, 0);
        assertFalse(watch.isVisible());
    }

    @Test
    public void downloadedShortcutIsPublished() {
        MainActivity activity = start();
        List<ShortcutInfo> shortcuts = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("Downloaded", shortcuts.get(0).getShortLabel().toString());
        assertEquals(DownloadedImageActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());
    }
}
