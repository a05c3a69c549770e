/*
 * Shows a home screen with a two-column staggered grid of fixed picture categories, and opens a
 * pictures screen for whichever one is tapped. onCreate wires the views and builds the adapter
 * over the shared mainPics list. It then fills that list and registers a launcher shortcut, asks
 * for storage permission, and may show a rating dialog. The adapter reports taps back through
 * onItemClick with a position into mainPics, and the options menu opens settings and hands a
 * hidden ad item to the ad helper.
 */
package com.solrevia.findout.ui.main;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.data.AdManager;

import com.solrevia.findout.R;
import com.solrevia.findout.beens.HomePicBean.MainPicsBean;
import com.solrevia.findout.ui.downloaded.DownloadedImageActivity;
import com.solrevia.findout.ui.pictures.PicturesActivity;
import com.solrevia.findout.ui.setting.SettingActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.core.common.ui.BaseActivity;
import app.core.common.ui.OnItemClickListener;
import app.shared.core.data.FileStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity implements OnItemClickListener {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    MainPicsAdapter adapter;
    /**
     * Holds the rating-prompt timestamp: 0 means none recorded yet, and Long.MAX_VALUE means the
     * prompt is never shown again.
     */
    FileStorage ratePrefs;
    AdManager adHelper;

    /**
     * This is the same list instance given to the adapter, so changes here appear in the grid
     * after a notify call, and positions from onItemClick index straight into it.
     */
    List<MainPicsBean> mainPics = new ArrayList<>();
    private List<String> allCategory = new ArrayList<>();

    /**
     * Appends twelve categories in a fixed order, each with a drawable, an English name and a
     * Chinese name; the adapter picks which name to display, and a tapped bean is passed whole to
     * the next screen.
     */
    private void addDefaultPics(List<MainPicsBean> list) {
        MainPicsBean picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.landscape);
        picsBean.setEn("landscape");
        picsBean.setZh("景观");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.cityscape);
        picsBean.setEn("Cityscape");
        picsBean.setZh("城市");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.marine_life);
        picsBean.setEn("Marine life");
        picsBean.setZh("海洋生物");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.art);
        picsBean.setEn("Art");
        picsBean.setZh("艺术");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.grassland);
        picsBean.setEn("Grassland");
        picsBean.setZh("草原");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.forest);
        picsBean.setEn("Forest");
        picsBean.setZh("森林");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.snow_landscape);
        picsBean.setEn("Snow landscape");
        picsBean.setZh("雪景");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.ancient_architecture);
        picsBean.setEn("Ancient architecture");
        picsBean.setZh("古建筑");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.desert);
        picsBean.setEn("Desert");
        picsBean.setZh("沙漠");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.waterfall);
        picsBean.setEn("Waterfall");
        picsBean.setZh("瀑布");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.colour);
        picsBean.setEn("Colour");
        picsBean.setZh("颜色");
        list.add(picsBean);

        picsBean = new MainPicsBean();
        picsBean.setPicRes(R.drawable.black_white);
        picsBean.setEn("Black white");
        picsBean.setZh("黑白");
        list.add(picsBean);
    }

    /**
     * Enables or disables the first dynamic shortcut whose rank matches, addressing it by id.
     * Below API 25 (N_MR1) nothing happens, and if no shortcut has that rank the call changes
     * nothing.
     */
    private void setShortcutEnabled(int rank, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager sm = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
            List<ShortcutInfo> shortcuts = sm.getDynamicShortcuts();
            for (ShortcutInfo shortcutInfo : shortcuts) {
                if (rank == shortcutInfo.getRank()) {
                    if (enabled) sm.enableShortcuts(Arrays.asList(shortcutInfo.getId()));
                    else sm.disableShortcuts(Arrays.asList(shortcutInfo.getId()));
                    return;
                }
            }
        }
    }

    /**
     * Clearing before refilling keeps repeated calls from duplicating the twelve entries; the
     * notify is needed because the adapter reads this same list.
     */
    private void reloadPics() {
        mainPics.clear();
        addDefaultPics(mainPics);
        adapter.notifyDataSetChanged();
    }

    /**
     * setDynamicShortcuts replaces every existing dynamic shortcut with this single rank-0 entry
     * that opens DownloadedImageActivity. Its id comes from a string resource, so each launch
     * reuses the same id instead of adding another shortcut.
     */
    public void createShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
            ShortcutInfo dynamic1 = new ShortcutInfo.Builder(this, getString(R.string.short_download))
                    .setShortLabel(getString(R.string.downloaded))
                    .setRank(0)
                    .setIcon(Icon.createWithResource(this, R.drawable.downloaded_shortcut))
                    .setIntent(new Intent(Intent.ACTION_MAIN, null, this, DownloadedImageActivity.class))
                    .build();
            shortcutManager.setDynamicShortcuts(Arrays.asList(dynamic1));
        }
        setShortcutEnabled(1, false);
    }


    /**
     * Only asks when write permission is missing, requesting read and write together with request
     * code 0. The answer arrives asynchronously, so onCreate carries on without waiting.
     */
    public void requestStoragePermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    0
            );
        }
    }

    /**
     * The first call only records the current time; later calls show the dialog once more than a
     * week has passed since that time.
     */
    public void showRatingPrompt() {
        if (ratePrefs.getRateTime() == 0) {
            ratePrefs.setRateTime(System.currentTimeMillis());
        } else if (System.currentTimeMillis() - ratePrefs.getRateTime() > 1000 * 3600 * 24 * 7) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.give_5_star)
                    .setNegativeButton(R.string.no_text, null)
                    .setNeutralButton(R.string.do_not_show, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storing Long.MAX_VALUE makes the current time minus the stored value
                            // negative, so the one-week check never passes again. The No button
                            // stores nothing, so the dialog comes back on every later onCreate.
                            ratePrefs.setRateTime(Long.MAX_VALUE);
                        }
                    })
                    .setPositiveButton(R.string.show_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The rating time is stored before leaving for the store listing, so
                            // the prompt stays off even if the user never returns through this
                            // dialog.
                            ratePrefs.setRateTime(Long.MAX_VALUE);
                            final String appPackageName = getPackageName();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        }
                    })
                    .show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.smartrefreshlayout);
        ratePrefs = new FileStorage(this);
        adHelper = new AdManager(this);

        // Uses two vertical columns with uneven heights, because the adapter sets each image's
        // height from its own aspect ratio.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MainPicsAdapter(this, mainPics);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh and load-more are both off, so the refresh layout only wraps the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        // Must run after the adapter is created, because reloadPics calls notifyDataSetChanged on
        // it.
        reloadPics();
        createShortcuts();
        requestStoragePermission();
        showRatingPrompt();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu is inflated first so the watch-ad item exists; it starts hidden, and its
        // visibility is left to the ad helper.
        MenuItem watchItem = menu.findItem(R.id.watch_ad);
        watchItem.setVisible(false);
        adHelper.loadInterstitial(watchItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; every item, including this one, is also passed
        // on to the base class.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Compares the English name exactly, case-sensitively, against "Downloaded" to pick the
        // downloaded-images screen; any other entry opens the category screen.
        if ("Downloaded".equals(mainPics.get(position).getEn())) {
            Intent downloadedIntent = new Intent(this, DownloadedImageActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+ the new screen is revealed from the tapped cell's centre. For
                // example, a 400×600 cell starts the reveal at (200, 300) with a 200×300
                // rectangle.
                startActivity(downloadedIntent, ActivityOptions.makeClipRevealAnimation(v, v.getWidth() / 2, v.getHeight() / 2, v.getWidth() / 2, v.getHeight() / 2).toBundle());
            } else {
                startActivity(downloadedIntent);
            }
        } else {
            Intent categoryIntent = new Intent(this, PicturesActivity.class);
            // The receiving screen must read the bean under this exact key spelling.
            categoryIntent.putExtra("KeyCategore", mainPics.get(position));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(categoryIntent, ActivityOptions.makeClipRevealAnimation(v, v.getWidth() / 2, v.getHeight() / 2, v.getWidth() / 2, v.getHeight() / 2).toBundle());
            } else {
                startActivity(categoryIntent);
            }
        }

    }
}
