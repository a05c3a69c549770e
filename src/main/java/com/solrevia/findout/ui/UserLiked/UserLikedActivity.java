/*
 * Shows the user's liked images in a two-column staggered grid and opens a tapped image in
 * ImageActivity with a shared-element transition. Liked items arrive through a FavoriteManager
 * listener, which clears and refills the likedItems list the adapter was built with, then notifies
 * the adapter. The user ID given to the manager depends on Google Play services. When they are
 * invalid, disabled or missing, onCreate uses the ID stored in FileStorage. Otherwise the manager
 * is created only in onLoginSuccess, reached through the LoginHelper that receives this activity
 * as its callback.
 */
package com.solrevia.findout.ui.UserLiked;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;
import com.solrevia.findout.R;
import com.solrevia.findout.ui.image.ImageActivity;
import com.solrevia.findout.account.FavoriteManager;
import com.solrevia.findout.account.LoginHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseUser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.core.common.ui.BaseActivity;
import app.shared.core.data.FileStorage;

import java.util.ArrayList;
import java.util.List;

public class UserLikedActivity extends BaseActivity
        implements LikedItemClickListener, LoginHelper.LoginCallback {

    FileStorage userPrefs;
    FavoriteManager favoriteManager;
    UserLikedAdapter adapter;
    /**
     * Shared with the adapter and both listeners; it is cleared and refilled in place, never
     * reassigned, so the reference handed to the adapter is always the one that changes.
     */
    List<String> likedItems = new ArrayList<>();
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LoginHelper loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_recycler_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.my_like);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.smartrefreshlayout);
        // Pull-to-refresh and load-more are both off because the list only changes when a favorite
        // listener fires.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        userPrefs = new FileStorage(this);
        adapter = new UserLikedAdapter(this,likedItems);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        // The activity is passed as both context and LoginCallback, so onLoginSuccess and
        // onLoginFailed are invoked on it.
        loginHelper = new LoginHelper(this,this);
        // Without usable Google Play services, load the likes of the stored user.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_INVALID
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_DISABLED
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING) {
            favoriteManager = FavoriteManager.create(this,
                    getPackageName(), userPrefs.getUserId());
            // Each loaded list replaces the previous contents instead of being appended, so
            // repeated callbacks don't duplicate entries.
            favoriteManager.setListener(new FavoriteManager.FavoriteListener() {
                @Override
                public void onImagesLoaded(List<String> list) {
                    likedItems.clear();
                    likedItems.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onItemClick(View v, int position, PixabayHighResolutionImageBeen.HitsBean item) {
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtra("KeyImageHintBeen", item);

        // 可以同于5.0过渡，这里和Support无关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // "sharedview" is the transition name; the clicked view v is animated into the view in
            // the started activity that carries the same name.
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, v, "sharedview");
            startActivity(intent,activityOptions.toBundle());
        } else {
            this.startActivity(intent);
        }

        Log.i("dtw",item.getIdHash());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish followed by overridePendingTransition swaps
        // the default exit animation for the scale animations, but only on API 23 and up.
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            overridePendingTransition(R.anim.scal_in,R.anim.scal_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is also handed to loginHelper, the path by which a sign-in result can reach
        // onLoginSuccess or onLoginFailed.
        loginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess(FirebaseUser user) {
        // Builds the manager for the Firebase user's UID, replacing any manager onCreate created
        // from the stored ID, with the same list-refilling listener.
        favoriteManager = FavoriteManager.create(this,
                getPackageName(), user.getUid());
        favoriteManager.setListener(new FavoriteManager.FavoriteListener() {
            @Override
            public void onImagesLoaded(List<String> list) {
                likedItems.clear();
                likedItems.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoginFailed() {

    }
}
