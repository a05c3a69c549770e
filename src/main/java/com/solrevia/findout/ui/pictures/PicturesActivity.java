/*
 * Shows a two-column staggered grid of images found by searching a remote JSON API for the
 * passed-in category's English term, 100 hits per page. Pull-to-refresh resets the page to 1, and
 * load-more advances it before fetching. A failed fetch steps the page back. Hits pile up in the
 * pictures list, the same instance the adapter reads, so appending and notifying redraws the grid.
 * onCreate must set category, adapter and refreshLayout before the first loadPictures, since the
 * request reads category and its callback uses the other two. Tapping a cell opens ImageActivity
 * with that hit.
 */
package com.solrevia.findout.ui.pictures;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solrevia.findout.R;
import com.solrevia.findout.beens.HomePicBean;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;
import com.solrevia.findout.ui.image.ImageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.data.AdManager;
import app.data.Callback;
import app.data.JsonLoader;
import app.core.common.net.UrlBuilder;
import app.core.common.ui.BaseActivity;
import app.core.common.ui.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PicturesActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    HomePicBean.MainPicsBean category;
    PicturesAdapter adapter;
    AdManager adHelper;

    /**
     * Never reassigned, only cleared and appended, because PicturesAdapter keeps this exact list
     * and would stop seeing updates if it were replaced.
     */
    List<PixabayHighResolutionImageBeen.HitsBean> pictures = new ArrayList<>();
    /**
     * One-based page index. It is sent with every request and moved by onRefresh, onLoadMore and
     * onFailure.
     */
    int page = 1;
    int pageSize = 100;

    /**
     * Reads page and pageSize at call time, so callers set page first. Both refresh and load-more
     * end up here.
     */
    public void loadPictures(){
        UrlBuilder urlBuilder = new UrlBuilder("https://pixabay.com/api/");
        urlBuilder.setLanguage(Locale.getDefault().getLanguage());
        urlBuilder.setResponseGroup("high_resolution");
        urlBuilder.setPerPage(""+pageSize);
        urlBuilder.setPage(""+page);
        urlBuilder.setQuery(category.getEn());

        new JsonLoader(PicturesActivity.this).loadCachedOrFetch(urlBuilder.build(), null, PixabayHighResolutionImageBeen.class, new Callback<PixabayHighResolutionImageBeen>() {
            @Override
            public void onSuccess(PixabayHighResolutionImageBeen res) {

                // Clearing happens only once the first page arrives, so a refresh keeps the old
                // pictures on screen until new ones are ready.
                if (page == 1){
                    pictures.clear();
                }

                pictures.addAll(res.getHits());
                adapter.notifyDataSetChanged();
                Log.i("dtw", "size:"+pictures.size());

                // Both finish calls run because the callback cannot tell whether a refresh or a
                // load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // A short page marks the end. For example, asking for 100 and getting 37 hits
                // disables further load-more.
                if (res.getHits().size()< pageSize){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFailure(int code) {
                // The failed page is asked for again by the next load-more.
                if (page > 1) page--;
                // Both finish calls are needed here for the same reason as on success.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is advanced before the request, and onFailure steps it back.
        page++;
        loadPictures();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page=1;
        loadPictures();
    }

    @Override
    public void onBackPressed(){
        // finish comes first so that the scale animations replace the default exit transition.
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            overridePendingTransition(R.anim.scal_in, R.anim.scal_out);
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_recycler_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The launching intent must carry this extra. Without it category is null and the title
        // lookup below throws.
        category = getIntent().getParcelableExtra("KeyCategore");
        // The title uses the Chinese name for zh locales and the English name otherwise. The
        // search query at loadPictures always uses the English name.
        if (Locale.getDefault().getLanguage().equals("zh")){
            setTitle(category.getZh());
        }else {
            setTitle(category.getEn());
        }

        adHelper = new AdManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.smartrefreshlayout);

        adapter = new PicturesAdapter(this, pictures);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // First fetch, with page still at its initial 1.
        loadPictures();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.picture, menu);
        // The ad item is looked up by id, so the picture menu resource must define watch_ad.
        MenuItem menuItem = menu.findItem(R.id.watch_ad);
        // The ad item starts hidden and is handed to adHelper.
        menuItem.setVisible(false);
        adHelper.loadInterstitial(menuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(PicturesActivity.this, ImageActivity.class);
        // position comes from the adapter and indexes the same list the adapter shows.
        intent.putExtra("KeyImageHintBeen", pictures.get(position));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The tapped cell is the shared element, under the transition name "sharedview".
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this, view, "sharedview").toBundle();
            startActivity(intent, bundle);
        }else{
            startActivity(intent);
        }
        Log.i("dtw", pictures.get(position).getIdHash());
    }

}
