/*
 * Lets the user choose the clock background from a horizontal strip of thumbnails. onCreate builds
 * the views, shows the current background as a large preview, and starts a banner and an
 * interstitial ad when the IS_ADS_LOADED flag allows. Each thumbnail tap updates the preview and
 * stores the tapped index under "pref_background_posittion" at once. The save and back buttons
 * therefore store nothing themselves: they show a message or an ad and close the screen. The
 * banner is paused, resumed and destroyed along with the activity.
 */
package paris.forest.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import paris.forest.clock.lwp.commune.BitmapProvider;
import paris.forest.clock.lwp.commune.ClockResources;
import paris.forest.clock.lwp.commune.PreferenceHelper;
import paris.red.clock.lwp.R;

public class BackgroundPickerActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView bgRecyclerView;
    ImageView backgroundView, backButton;
    TextView saveButton;
    BackgroundAdapter bgAdapter;
    BitmapProvider bitmapProvider;
    AdView adView;
    AdRequest adRequest;
    /**
     * Holds this activity so the adapter and the anonymous listeners can use it as a Context.
     */
    Activity activity;
    /**
     * Created only in loadAds when ads are enabled and stays null otherwise, which is why
     * showInterstitial tests the same flag before touching it.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls have to stay in
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.xcdhibxl);
        activity = this;
        // One request object is reused for both the banner and the interstitial.
        adRequest = new AdRequest.Builder().build();
        // Built before initViews, which asks it for the current background resource.
        bitmapProvider = new BitmapProvider(activity);
        initViews();
        // Runs after initViews because it needs adView to have been found.
        loadAds();
    }


    private void initViews() {
        adView = (AdView) findViewById(R.id.my_adsview);
        bgRecyclerView = (RecyclerView) findViewById(R.id.recycleview_bglist);
        backgroundView = (ImageView) findViewById(R.id.imageview_bg);
        backButton = (ImageView) findViewById(R.id.btn_back_bg);
        saveButton = (TextView) findViewById(R.id.btn_save_bg);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The preview starts on the resource the provider reports, before any thumbnail is tapped.
        int backgroundImage = bitmapProvider.getBackgroundResource();
        backgroundView.setBackgroundResource(backgroundImage);
        // With an empty backgrounds array no adapter is attached and the strip stays empty.
        if (ClockResources.backgrounds.length != 0) {
            bgAdapter = new BackgroundAdapter(activity, ClockResources.backgrounds);
            bgRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            bgRecyclerView.setAdapter(bgAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaving this way keeps any choice already stored by a thumbnail tap.
            case R.id.btn_back_bg:
                showInterstitial();

                finish();
                break;
            // The choice was already written when the thumbnail was tapped; this only confirms it
            // and closes the screen.
            case R.id.btn_save_bg:
                Toast.makeText(activity, "Clock Background Set Successfully", Toast.LENGTH_SHORT).show();
                showInterstitial();

                finish();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        showInterstitial();
        finish();
    }


    /**
     * The banner is hidden on a load failure and shown once it loads. The interstitial is created
     * and requested here so it may be ready when the user leaves, and its listener callbacks do
     * nothing.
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

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing happens, and the
     * caller still finishes.
     */
    private void showInterstitial() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            if (interstitialAd.isLoaded()) {

                interstitialAd.show();
            }
        }
    }

    @Override
    public void onPause() {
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
        if (adView != null) {
            adView.destroy();

        }
        super.onDestroy();
    }

    /**
     * A raw adapter: the typed createHolder and bindHolder do the work, and the overridden
     * callbacks at the end delegate to them.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {
        int[] backgrounds;
        Activity activity;

        public BackgroundAdapter(Activity activity, int[] backgrounds) {
            this.activity = activity;
            this.backgrounds = backgrounds;
        }

        public BackgroundHolder createHolder(ViewGroup parent, int viewType) {
            // The row is inflated without attaching it to parent, because RecyclerView attaches it
            // itself.
            View horizontalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.okltpsads, parent, false);
            return new BackgroundHolder(horizontalView);
        }

        @Override
        public int getItemCount() {
            return backgrounds.length;
        }

        /**
         * Each bind replaces the row's click listener, so a recycled row always acts for the
         * holder it currently shows.
         */
        public void bindHolder(final BackgroundHolder holder, int position) {
            final int background = backgrounds[position];
            // Glide loads the resource id as a drawable resource.
            Glide.with(activity)
                    .load(background)
                    .into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read through holder.getAdapterPosition() at tap time, not from
                    // the bound position. The same value is then saved, so the preview and the
                    // stored choice agree.
                    backgroundView.setBackgroundResource(backgrounds[holder.getAdapterPosition()]);
                    PreferenceHelper.putInt(
                            "pref_background_posittion",
                            holder.getAdapterPosition(),
                            activity
                    );
                }
            });
        }

        class BackgroundHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            BackgroundHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.img_bg_row);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a BackgroundHolder.
            bindHolder((BackgroundHolder) holder, position);
        }
    }
}
