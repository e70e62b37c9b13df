/*
 * Lets the user pick a dial, hand and digit image for the clock from three horizontal lists. The
 * three tab buttons show one list at a time. Each list's adapter is an inner class. When a row is
 * tapped, the adapter saves that row's index in preferences under its own key and updates the
 * matching preview image. On the next launch, initViews reads those stored indexes back to set the
 * previews and scroll positions. Save, the Back button and hardware back all close the screen.
 * Each first shows a preloaded interstitial ad when the IS_ADS_LOADED resource flag is true.
 */
package paris.forest.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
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

/**
 * {@link Activity} to choose the dial, hand and digit styles of the clock
 */

public class ClockSelectionActivity extends Activity implements View.OnClickListener{
    /**
     * One adapter per list. Each adapter is left null when its style array is empty.
     */
    DialStyleAdapter dialAdapter;
    HandStyleAdapter handAdapter;
    DigitStyleAdapter digitAdapter;
    TextView saveButton;
    ImageView backButton;
    ImageView backgroundImage;
    TextView dialButton;
    TextView handButton;
    TextView digitButton;
    RecyclerView dialRecycler;
    RecyclerView handRecycler;
    RecyclerView digitRecycler;
    /**
     * Created in onCreate with this activity; initViews reads the background resource from it.
     */
    BitmapProvider bitmapProvider;
    /**
     * Alias of this activity, passed to the adapters and preference calls as their Context.
     */
    Activity activity;
    ImageView dialImage;
    ImageView handImage;
    ImageView digitImage;
    AdView adView;
    /**
     * Built once in onCreate and reused for both the banner and the interstitial loads.
     */
    AdRequest adRequest;
    /**
     * Created only in loadAds, and only when IS_ADS_LOADED is true. Otherwise it stays null, which
     * is why its one use is behind the same flag.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.odxcdhssxl);
        activity=this;
        adRequest = new AdRequest.Builder().build();
        bitmapProvider=new BitmapProvider(activity);
        // initViews uses bitmapProvider and activity, and loadAds uses the adView it finds, so this
        // order is required.
        initViews();
        loadAds();
    }

    private void initViews() {
        adView=(AdView)findViewById(R.id.my_adsview);
        backButton=(ImageView)findViewById(R.id.btn_back_clockselection);
        saveButton=(TextView)findViewById(R.id.btn_save_clockselection);
        backgroundImage=(ImageView)findViewById(R.id.img_bg_clockselection);
        dialImage=(ImageView)findViewById(R.id.img_dial_change);
        handImage=(ImageView)findViewById(R.id.img_hand_change);
        digitImage=(ImageView)findViewById(R.id.img_digit_change);
        dialButton=(TextView)findViewById(R.id.btn_dial_clockselection);
        handButton=(TextView)findViewById(R.id.btn_hand_clockselection);
        digitButton=(TextView)findViewById(R.id.btn_dt_clockselection);
        dialRecycler=(RecyclerView)findViewById(R.id.recycleview_dial);
        handRecycler=(RecyclerView)findViewById(R.id.recycleview_hand);
        digitRecycler=(RecyclerView)findViewById(R.id.recycleview_digit);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        handButton.setOnClickListener(this);
        digitButton.setOnClickListener(this);
        // The background is a resource id and is set as the view's background, not as its image.
        int bgimage=bitmapProvider.getBackgroundResource();
        backgroundImage.setBackgroundResource(bgimage);

        // Each stored position is used unchanged as an index into its ClockResources array, so it
        // must lie in 0..length-1. For example, a dial position of 3 shows dialStyles[3] and needs
        // at least four dials.
        int dialPosition= PreferenceHelper.getStylePosition("pref_clock_dial", activity);
        int handPosition= PreferenceHelper.getStylePosition("pref_hand_style_posittion",activity);
        int digitPosition= PreferenceHelper.getStylePosition("pref_digit_style_posittion",activity);

        dialImage.setImageResource(ClockResources.dialStyles[dialPosition]);
        handImage.setImageResource(ClockResources.handStyles[handPosition]);
        digitImage.setImageResource(ClockResources.digitStyles[digitPosition]);

        // Each list is built only if its array has entries. The horizontal LinearLayoutManager
        // makes it scroll sideways. scrollToPosition brings the saved choice into view, so with 10
        // dials and position 5 the current pick is visible when the screen opens.
        if (ClockResources.dialStyles.length!=0){
            dialAdapter=new DialStyleAdapter(activity,ClockResources.dialStyles);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            dialRecycler.setLayoutManager(linearLayoutManager);
            dialRecycler.setAdapter(dialAdapter);
            dialRecycler.scrollToPosition(dialPosition);
        }

        if (ClockResources.handStyles.length!=0){
            handAdapter=new HandStyleAdapter(activity,ClockResources.handStyles);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            handRecycler.setLayoutManager(linearLayoutManager);
            handRecycler.setAdapter(handAdapter);
            handRecycler.scrollToPosition(handPosition);
        }

        if (ClockResources.digitStyles.length!=0){
            digitAdapter=new DigitStyleAdapter(activity,ClockResources.digitStyles);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            digitRecycler.setLayoutManager(linearLayoutManager);
            digitRecycler.setAdapter(digitAdapter);
            digitRecycler.scrollToPosition(digitPosition);
        }

    }

    /**
     * Routes clicks from the five views registered in initViews by their id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // No preference is written here, because each adapter's item click already saved its
            // index. Save only confirms, may show the interstitial and closes; Back leaves the
            // same saved state.
            case R.id.btn_save_clockselection:
                Toast.makeText(activity,"Clock Theme Set Successfully",Toast.LENGTH_SHORT).show();
                showInterstitialAd();
                finish();
                break;

            case R.id.btn_back_clockselection:
                showInterstitialAd();
                finish();
                break;

            // Each tab button makes exactly one list visible and sets the other two to GONE, so
            // the shown list takes the freed space.
            case R.id.btn_dial_clockselection:
                dialRecycler.setVisibility(View.VISIBLE);
                handRecycler.setVisibility(View.GONE);
                digitRecycler.setVisibility(View.GONE);
                break;

            case R.id.btn_hand_clockselection:
                dialRecycler.setVisibility(View.GONE);
                handRecycler.setVisibility(View.VISIBLE);
                digitRecycler.setVisibility(View.GONE);

                break;

            case R.id.btn_dt_clockselection:
                dialRecycler.setVisibility(View.GONE);
                handRecycler.setVisibility(View.GONE);
                digitRecycler.setVisibility(View.VISIBLE);
                break;




        }

    }

    /**
     Adapter class for Dial Style
     * */
    public class DialStyleAdapter extends RecyclerView.Adapter<DialStyleAdapter.DialViewHolder> {
        Activity activity;
        int[] styles;

        public DialStyleAdapter(Activity activity,int[] styles) {
            this.activity=activity;
            this.styles = styles;
        }

        @Override
        public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDialViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final DialViewHolder holder, int position) {
            bindDialViewHolder(holder, position);
        }

        public DialViewHolder createDialViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexcjdx, parent, false);
            return new DialViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // One row per drawable id, so an empty array gives no rows.
            return styles.length;
        }

        /**
         * Glide.into on a recycled row's view cancels any earlier load for that view before
         * starting this one. This keeps a stale image from landing in the row after a fast scroll.
         */
        public void bindDialViewHolder(final DialViewHolder holder, int position) {
            int style=styles[position];

            Glide.with(activity)
                    .load(style)
                    .into(holder.image);

            // Reads getAdapterPosition at tap time instead of capturing position, because a
            // recycled holder may since be bound to another row. The tapped index updates the dial
            // preview and is saved under pref_clock_dial, the key initViews reads.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialImage.setImageResource(styles[holder.getAdapterPosition()]);
                    PreferenceHelper.saveStylePosition("pref_clock_dial", holder.getAdapterPosition(),activity);
                }
            });
        }

        public class DialViewHolder extends RecyclerView.ViewHolder {
            protected ImageView image;

            public DialViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.img_dial_row);
            }
        }
    }

    /**
     Adapter class for Hand Styles
     * */
    public class HandStyleAdapter extends RecyclerView.Adapter<HandStyleAdapter.HandViewHolder> {
        Activity activity;
        int[] styles;

        public HandStyleAdapter(Activity activity,int[] styles) {
            this.activity=activity;
            this.styles = styles;
        }



        @Override
        public HandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHandViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final HandViewHolder holder, int position) {
            bindHandViewHolder(holder, position);
        }

        public HandViewHolder createHandViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx, parent, false);
            return new HandViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return styles.length;
        }
        public void bindHandViewHolder(final HandViewHolder holder, int position) {
            int style=styles[position];

            Glide.with(activity)
                    .load(style)
                    .into(holder.image);

            // Same tap flow as the dial adapter. It updates the hand preview and saves under
            // pref_hand_style_posittion.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handImage.setImageResource(styles[holder.getAdapterPosition()]);
                    PreferenceHelper.saveStylePosition("pref_hand_style_posittion", holder.getAdapterPosition(),activity);
                }
            });
        }

        public class HandViewHolder extends RecyclerView.ViewHolder {
            protected ImageView image;

            public HandViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.img_hand_row);
            }
        }
    }

    /**
    * Adapter class for Digit Style
    * */
    public class DigitStyleAdapter extends RecyclerView.Adapter<DigitStyleAdapter.DigitViewHolder> {
        Activity activity;
        int[] styles;

        public DigitStyleAdapter(Activity activity,int[] styles) {
            this.activity=activity;
            this.styles = styles;
        }

        @Override
        public DigitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDigitViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final DigitViewHolder holder, int position) {
            bindDigitViewHolder(holder, position);
        }

        public DigitViewHolder createDigitViewHolder(ViewGroup parent, int viewType) {
            // Digit rows reuse the hand row layout, which is why the holder below looks up
            // img_hand_row.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx, parent, false);
            return new DigitViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return styles.length;
        }
        public void bindDigitViewHolder(final DigitViewHolder holder, int position) {
            int style=styles[position];

            Glide.with(activity)
                    .load(style)
                    .into(holder.image);

            // Same tap flow as the other adapters. It saves under the digit key that initViews
            // reads on the next launch.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                digitImage.setImageResource(styles[holder.getAdapterPosition()]);
                    PreferenceHelper.saveStylePosition("pref_digit_style_posittion", holder.getAdapterPosition(),activity);
                }
            });
        }

        public class DigitViewHolder extends RecyclerView.ViewHolder {
            protected ImageView image;

            public DigitViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.img_hand_row);
            }
        }
    }

    /**
     * Hardware back: after the superclass handling, tries the interstitial and then finishes, as
     * the on-screen Back button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialAd();
        finish();

    }
    /**
     * Does nothing unless the IS_ADS_LOADED boolean resource is true. With the flag off, no banner
     * loads and interstitialAd stays null.
     */
    private void loadAds() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
            // Hides the banner on failure and shows it on success, so its visibility follows the
            // latest load result.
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

            // Empty callbacks: the interstitial is only preloaded here and is shown later by
            // showInterstitialAd on Save or Back.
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
     * Shows the ad only if it has finished loading; if it is still loading or failed, the screen
     * closes without it. The flag check matters because interstitialAd is null when ads are off.
     */
    private void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Forwards the lifecycle to the banner through pause, resume and destroy. The null check
     * covers a layout without the ad view.
     */
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();

    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
