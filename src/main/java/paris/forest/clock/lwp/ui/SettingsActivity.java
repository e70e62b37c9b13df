/*
 * Shows the wallpaper's settings: previews of the current background and clock, a size slider and
 * three show/hide checkboxes. Each control is saved to preferences the moment it changes. Tapping
 * a row opens the background picker, the clock selection screen, or a store listing for a fixed
 * package name. The pickers save their own choices, so onResume reloads both preview bitmaps to
 * match them on return. Ads follow the same IS_ADS_LOADED flag as the clock selection screen, but
 * here the interstitial is shown as soon as it loads.
 */
package paris.forest.clock.lwp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import paris.forest.clock.lwp.commune.BitmapProvider;
import paris.forest.clock.lwp.commune.PreferenceHelper;
import paris.red.clock.lwp.R;

/**
 * {@link AppCompatActivity} to show Settings of the {@link ClockWallpaperService}
 */

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView backButton;
    RelativeLayout backgroundThemeLayout;
    RelativeLayout clockThemeLayout;
    RelativeLayout royalClockLayout;
    CheckBox showSecondCheckBox;
    CheckBox showDigitCheckBox;
    CheckBox showAnimationCheckBox;
    CircleImageView backgroundImage;
    ImageView clockImage;
    SeekBar sizeSeekBar;
    BitmapProvider bitmapProvider;
    Activity activity;
    AdView adView;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Package opened in the store listing; it is fixed here rather than taken from
     * getPackageName().
     */
    String packageName = "paris.forest.clock.lwp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.uuidhusx);
        activity=this;
        adRequest = new AdRequest.Builder().build();
        bitmapProvider=new BitmapProvider(activity);
        initViews();
        loadAds();

    }

    /**
     Initializes the Views
     * */
    private void initViews() {
        adView=(AdView)findViewById(R.id.my_adsview);
        backButton=(ImageView)findViewById(R.id.btn_back_settings);
        backgroundThemeLayout=(RelativeLayout)findViewById(R.id.layout_background_theme);
        clockThemeLayout=(RelativeLayout)findViewById(R.id.layout_clock_theme);
        royalClockLayout=(RelativeLayout)findViewById(R.id.layout_royal_clock);
        sizeSeekBar=(SeekBar)findViewById(R.id.seekbar_size);
        showSecondCheckBox=(CheckBox)findViewById(R.id.chk_showsecond);
        showDigitCheckBox=(CheckBox)findViewById(R.id.chk_showdigit);
        showAnimationCheckBox=(CheckBox)findViewById(R.id.chk_showanimation );
        // Writes true under pref_show_data every time the views are set up, whatever was stored
        // before.
        PreferenceHelper.saveShowData("pref_show_data", true, activity);
        backgroundImage=(CircleImageView)findViewById(R.id.imgbackground);
        clockImage=(ImageView)findViewById(R.id.imgClock);
        backButton.setOnClickListener(this);
        backgroundThemeLayout.setOnClickListener(this);
        clockThemeLayout.setOnClickListener(this);
        royalClockLayout.setOnClickListener(this);
        backgroundImage.setImageBitmap(bitmapProvider.getBackgroundBitmap());
        clockImage.setImageBitmap(bitmapProvider.getClockBitmap());
        // All stored values are read before any listener is attached. Setting the seek bar and
        // checkboxes to them below therefore does not write them back.
        final int clocksize= PreferenceHelper.getClockSize("pref_clock_size",activity);
        final boolean issecond = PreferenceHelper.getShowSecond("pref_show_second", activity);
        final boolean isdigit = PreferenceHelper.getShowDigit("pref_show_digit", activity);
        final boolean isanim=PreferenceHelper.getShowAnimation("pref_show_animation", activity);
        sizeSeekBar.setProgress(clocksize);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every progress step, including each step while dragging, not only when
                // the thumb is released.
                PreferenceHelper.saveClockSize("pref_clock_size", progress, activity);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (issecond){
            showSecondCheckBox.setChecked(true);
        }else {
            showSecondCheckBox.setChecked(false);
        }
        // The saved value always equals isChecked. Calling setChecked with the state the box
        // already has does not fire this listener again, so the call inside cannot loop.
        showSecondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PreferenceHelper.saveShowSecond("pref_show_second", true, activity);
                    showSecondCheckBox.setChecked(true);
                }else {
                    PreferenceHelper.saveShowSecond("pref_show_second", false, activity);
                    showSecondCheckBox.setChecked(false);

                }
            }
        });

        if (isdigit){
            showDigitCheckBox.setChecked(true);
        }else {
            showDigitCheckBox.setChecked(false);
        }
        // Same pattern as the seconds checkbox, stored under pref_show_digit; the animation
        // checkbox below uses pref_show_animation.
        showDigitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PreferenceHelper.saveShowDigit("pref_show_digit", true, activity);
                    showDigitCheckBox.setChecked(true);
                }else {
                    PreferenceHelper.saveShowDigit("pref_show_digit", false, activity);
                    showDigitCheckBox.setChecked(false);

                }
            }
        });

        if (isanim){
            showAnimationCheckBox.setChecked(true);
        }else {
            showAnimationCheckBox.setChecked(false);
        }
        showAnimationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PreferenceHelper.saveShowAnimation("pref_show_animation", true, activity);
                    showAnimationCheckBox.setChecked(true);
                }else {
                    PreferenceHelper.saveShowAnimation("pref_show_animation", false, activity);
                    showAnimationCheckBox.setChecked(false);

                }
            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back_settings:
                showInterstitialAd();
                finish();
                break;

            case R.id.layout_background_theme:
                startActivity(new Intent(activity, BackgroundPickerActivity.class));
                break;
            case R.id.layout_clock_theme:
                startActivity(new Intent(activity, ClockSelectionActivity.class));
                break;
            case R.id.layout_royal_clock:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
                break;

        }
    }

    /**
     * Tries the interstitial and then finishes, matching the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialAd();
        finish();

    }

    /**
     * Loads only when IS_ADS_LOADED is true; otherwise interstitialAd stays null.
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

            // Unlike the clock selection screen, a finished load shows the interstitial at once.
            // It can therefore appear while this screen is open, not only on leaving.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });


        }
    }

    /**
     * Guarded by the same flag because interstitialAd exists only when ads are on; an ad that has
     * not loaded is skipped.
     */
    private void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Forwards the lifecycle to the banner, as the clock selection screen does.
     */
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();

    }

    /**
     * Re-reads both bitmaps each time the screen comes back, for example after the picker or clock
     * selection screen started from onClick closes. This way the previews show the newly saved
     * choice.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity=this;
        backgroundImage=(CircleImageView)findViewById(R.id.imgbackground);
        backgroundImage.setImageBitmap(bitmapProvider.getBackgroundBitmap());
        clockImage=(ImageView)findViewById(R.id.imgClock);
        clockImage.setImageBitmap(bitmapProvider.getClockBitmap());
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
