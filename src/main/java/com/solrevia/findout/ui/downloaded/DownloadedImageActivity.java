/*
 * Shows downloaded images in a two-column staggered grid and opens one in the image viewer on tap.
 * onCreate sets up the toolbar, turns off refresh and load-more, and binds the adapter to the
 * shared hits list. onStart then reloads that list from the image database, so the grid is
 * refreshed each time the screen becomes visible. A tap rewrites the chosen record's URL fields
 * and type before passing it as a Parcelable extra.
 */
package com.solrevia.findout.ui.downloaded;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.data.ImageDatabase;
import app.core.common.ui.BaseActivity;

import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;
import com.solrevia.findout.ui.image.ImageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadedImageActivity extends BaseActivity implements OnItemClickListener {
    DownloadedImageAdapter adapter;
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * The adapter holds this same list object, so it is changed in place, never replaced, for the
     * adapter to see updates.
     */
    List<PixabayHighResolutionImageBeen.HitsBean> hits = new ArrayList<>();
    ImageDatabase downloadDb;

    private  void loadDownloads() {
        // Clearing first avoids duplicates, because onStart runs again each time the activity
        // returns to view.
        hits.clear();
        hits.addAll(downloadDb.getAllImages());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The scale animation overrides the transition for this closing activity and is applied
        // only on API 23 and up.
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overridePendingTransition(R.anim.scal_in, R.anim.scal_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_recycler_view);
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        setTitle(R.string.downloaded);

        recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.smartrefreshlayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        downloadDb = new ImageDatabase(this);

        adapter = new DownloadedImageAdapter(this, hits);

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        loadDownloads();
    }


    @Override
    public void onItemClick(View view, int position, PixabayHighResolutionImageBeen.HitsBean hitsBean) {
        // Shifts URLs: the full-HD URL becomes the preview, and the stored local image URI becomes
        // the full-HD URL, with the type marking it as a download. These setters change the object
        // held in hits, so that list entry stays altered until the next reload in onStart.
        hitsBean.setPreviewURL(hitsBean.getFullHDURL());
        hitsBean.setFullHDURL(hitsBean.getImageURL());
        hitsBean.setType("TypeDownload");
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtra("KeyImageHintBeen", hitsBean);
        // Shared-element scene transitions need API 21; the tapped tile is matched by the name
        // "sharedview", and older devices start the viewer without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, view, "sharedview").toBundle());
        } else {
            startActivity(intent);
        }
    }
}
