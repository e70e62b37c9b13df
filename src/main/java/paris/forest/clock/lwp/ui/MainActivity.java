/*
 * Home screen with six buttons: privacy policy, rating, settings, sharing, more apps, and setting
 * the live wallpaper. A four-column grid shows app entries that arrive from AppListLoader through
 * onAppsLoaded. onCreate builds the views before it creates the loader, so the grid and its
 * container exist when results arrive. The container is made visible only for a non-empty list.
 */
package paris.forest.clock.lwp.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import paris.forest.clock.lwp.commune.AppListLoader;
import paris.forest.clock.lwp.commune.BitmapProvider;
import paris.forest.clock.lwp.commune.ClockResources;
import paris.forest.clock.lwp.commune.ServiceAdsAdapter;
import paris.red.clock.lwp.R;

public class MainActivity extends Activity implements View.OnClickListener, AppListLoader.AppListListener {
    LinearLayout setWallpaperButton;
    LinearLayout settingsButton;
    LinearLayout sharingButton;
    LinearLayout topAppsButton;
    LinearLayout ratingButton;
    LinearLayout privacyButton;
    BitmapProvider bitmapProvider;
    Activity activity;
    RecyclerView adsRecyclerView;
    AppListLoader appListLoader;
    LinearLayout adsLayout;

    /**
     * Type string handed to AppListLoader; MoreAppsActivity passes "2".
     */
    String adType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, which follows two steps later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hxxgdgbz);
        activity = this;
        initViews();
        // Created after initViews so onAppsLoaded can rely on the grid and its container being
        // found.
        appListLoader = new AppListLoader(activity, adType);
    }


    private void initViews() {
        bitmapProvider = new BitmapProvider(activity);
        adsLayout = (LinearLayout) findViewById(R.id.layout_recycleads);
        adsRecyclerView = (RecyclerView) findViewById(R.id.recycleview_serviceads);
        // Four entries per row.
        adsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        setWallpaperButton = (LinearLayout) findViewById(R.id.btn_setwallpaper_main);
        settingsButton = (LinearLayout) findViewById(R.id.btn_settings_main);
        sharingButton = (LinearLayout) findViewById(R.id.btn_sharing_main);
        topAppsButton = (LinearLayout) findViewById(R.id.btn_topapps_main);
        ratingButton = (LinearLayout) findViewById(R.id.btn_rating_main);
        privacyButton = (LinearLayout) findViewById(R.id.btn_privacy_main);
        setWallpaperButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        sharingButton.setOnClickListener(this);
        topAppsButton.setOnClickListener(this);
        ratingButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_privacy_main:
                ClockResources.openPrivacyPolicy(activity);
                break;
            case R.id.btn_rating_main:
                ClockResources.rateApp(activity);
                break;
            case R.id.btn_settings_main:
                Intent settingIntent = new Intent(activity, SettingsActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.btn_setwallpaper_main:
                try {
                    // Asks the system to open its live wallpaper preview directly on
                    // ClockWallpaperService. If no activity handles that action, the catch opens
                    // WallpaperPickerActivity instead.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(activity, ClockWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    Intent intent = new Intent(activity, WallpaperPickerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_sharing_main:
                ClockResources.shareApp(activity);
                break;
            case R.id.btn_topapps_main:
                Intent intent = new Intent(activity, MoreAppsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppListLoader.AppInfo> results) {
        if (results.size() != 0) {
            adsLayout.setVisibility(View.VISIBLE);
            ServiceAdsAdapter adapter = new ServiceAdsAdapter(activity, results);
            adsRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
