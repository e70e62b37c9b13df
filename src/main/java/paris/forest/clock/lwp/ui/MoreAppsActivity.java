/*
 * Shows a four-column grid of app entries from AppListLoader with type "2", plus a banner and an
 * interstitial ad when IS_ADS_LOADED is true. The back button and the system back key both show
 * the interstitial if it has loaded, then close the screen. An empty list shows a short toast
 * instead of a grid. The banner is paused, resumed and destroyed along with the activity.
 */
package paris.forest.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import paris.forest.clock.lwp.commune.AppListLoader;
import paris.forest.clock.lwp.commune.ServiceAdsAdapter;
import paris.red.clock.lwp.R;

public class MoreAppsActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppListListener {
    RecyclerView adsRecyclerView;
    ImageView backButton;
    Activity activity;
    AppListLoader appListLoader;
    String adType = "2";
    AdView adView;
    AdRequest adRequest;
    /**
     * Stays null when ads are disabled, so every use is guarded by the same flag.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lloxuxxh);
        activity = this;
        adRequest = new AdRequest.Builder().build();
        // Must run first: loadAds uses adView, and results for onAppsLoaded need the grid with its
        // layout manager set.
        initViews();
        loadAds();
        appListLoader = new AppListLoader(activity, adType);
    }

    private void initViews() {
        adView = (AdView) findViewById(R.id.my_adsview);
        adsRecyclerView = (RecyclerView) findViewById(R.id.recycleview_serviceads);
        backButton = (ImageView) findViewById(R.id.btn_back_top);
        backButton.setOnClickListener(this);
        adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_top:
                showInterstitial();

                finish();
                break;
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppListLoader.AppInfo> results) {
        // For an empty list no adapter is set and only the toast appears.
        if (results.size() != 0) {
            ServiceAdsAdapter adapter = new ServiceAdsAdapter(activity, results);
            adsRecyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(activity, "No More Apps Right now", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();

        finish();
    }

    /**
     * The banner is hidden on a failed load and shown on success. The interstitial reuses the same
     * AdRequest so it may be ready on exit, and its listener callbacks are empty.
     */
    private void loadAds() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    private void showInterstitial() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            // Shows nothing if the ad has not loaded yet; the caller finishes either way.
            if (interstitialAd.isLoaded()) {

                interstitialAd.show();
            }
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and in onResume it resumes after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        if (adView != null) {
            adView.destroy();

        }
        super.onDestroy();
    }
}
