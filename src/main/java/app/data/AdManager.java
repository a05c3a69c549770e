/*
 * Manages one interstitial ad. The constructor initializes the mobile ads SDK, loadInterstitial
 * creates and loads the ad and can bind a menu item to it, and showAd shows the ad only when it is
 * loaded. The bound item becomes visible when an ad arrives and hides after a click shows it, and
 * closing an ad starts loading the next one. loadInterstitial must run before showAd, because
 * showAd reads the field that loadInterstitial sets.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {
    InterstitialAd interstitialAd;
    Context context;

    public AdManager(Context context) {
        this.context = context;
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * Returning true consumes the menu click once the ad is shown. Returning false, when nothing
     * has loaded yet, leaves the click to normal menu handling.
     */
    private boolean showAdAndHideItem(MenuItem item, MenuItem clicked) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            item.setVisible(false);
            return true;
        } else {
            return false;
        }
    }

    public void loadInterstitial(MenuItem item) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("FindOut", "code:" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Casting context to Activity means this class needs an Activity context. The item
                // is left hidden while the activity is finishing.
                if (item != null && !((Activity) context).isFinishing()) {
                    item.setVisible(true);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next ad once the current one is closed
                interstitialAd.loadAd(adRequest);
            }
        });
        interstitialAd.loadAd(adRequest);
        if (item != null) {
            item.setOnMenuItemClickListener(clicked -> {
                return showAdAndHideItem(item, clicked);
            });
        }
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
