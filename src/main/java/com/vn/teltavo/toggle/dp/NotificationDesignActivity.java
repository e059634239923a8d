/*
 * Lets the user preview and save a custom look for the toggle notification. Three colour seek bars
 * and a label switch restyle a sample row of five icons and captions as they change. The chosen
 * values are held in bg_color, label_color, icon_color and text_visibility, which start from
 * SavedPreferences. Save writes those fields back and calls PushNotification.set_notification,
 * which restarts the taskbar service from the stored values, then leaves the screen. On each
 * resume, FastSave flags and connectivity decide whether a banner and an interstitial are loaded
 * or the ad area is hidden, and leaving the screen may show that interstitial before finish runs.
 */
package com.vn.teltavo.toggle.dp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.divyanshu.colorseekbar.ColorSeekBar;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class  NotificationDesignActivity extends AppCompatActivity {

    ImageView back_btn, wifi_icn, data_icn, bluetooth_icn, flight_icn, gps_icn, save_btn;
    RelativeLayout notification_background;
    TextView wifi_txt, data_txt, bluetooth_txt, flight_txt, gps_txt;
    Switch label_txt;
    ColorSeekBar bg_color_seek_bar, text_color_seek_bar, icon_color_seek_bar;
    SavedPreferences preferences;
    /**
     * Static reference that is assigned each new instance in onCreate.
     */
    public static NotificationDesignActivity notificationDesignActivity;
    public Animation pushAnim;
    /**
     * Working values that the controls edit and that reach preferences only on save.
     * text_visibility is 1 when captions are shown and 0 when hidden, matching the switch; the
     * initializer is overwritten in onCreate.
     */
    int label_color, icon_color, bg_color, text_visibility = 1;
    AdRequest interstitial_adRequest, banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    /**
     * Exact colour of the pixels replaced in freshly decoded icons. It is set to black in onCreate
     * and no shown code changes it.
     */
    int old_icon_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(NotificationDesignActivity.this);
        setContentView(R.layout.activity_notification_design);

        notificationDesignActivity = NotificationDesignActivity.this;
        preferences = new SavedPreferences(NotificationDesignActivity.this);
        pushAnim = AnimationUtils.loadAnimation(NotificationDesignActivity.this, R.anim.view_push);
        old_icon_color = Color.BLACK;

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                onBackPressed();
            }
        });
        notification_background = findViewById(R.id.notification_background);
        wifi_icn = findViewById(R.id.wifi_icn);
        data_icn = findViewById(R.id.data_icn);
        bluetooth_icn = findViewById(R.id.bluetooth_icn);
        flight_icn = findViewById(R.id.flight_icn);
        gps_icn = findViewById(R.id.gps_icn);
        label_txt = findViewById(R.id.label_txt);
        wifi_txt = findViewById(R.id.wifi_txt);
        data_txt = findViewById(R.id.data_txt);
        bluetooth_txt = findViewById(R.id.bluetooth_txt);
        flight_txt = findViewById(R.id.flight_txt);
        gps_txt = findViewById(R.id.gps_txt);
        bg_color_seek_bar = findViewById(R.id.bg_color_seek_bar);
        text_color_seek_bar = findViewById(R.id.text_color_seek_bar);
        icon_color_seek_bar = findViewById(R.id.icon_color_seek_bar);
        // Seeding the working values from preferences means that pressing save without touching a
        // control writes the stored values back unchanged.
        bg_color = preferences.getbgcolor();
        label_color = preferences.gettextcolor();
        icon_color = preferences.geticoncolor();
        text_visibility = preferences.getlableltextvisibility();
        save_btn = findViewById(R.id.save_btn);


        // Each seek bar listener both restyles the preview and records the colour, so what is on
        // screen and what save stores stay in step.
        bg_color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                notification_background.setBackgroundColor(color);
                bg_color = color;
            }
        });

        text_color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                wifi_txt.setTextColor(color);
                data_txt.setTextColor(color);
                bluetooth_txt.setTextColor(color);
                flight_txt.setTextColor(color);
                gps_txt.setTextColor(color);
                label_color = color;
            }
        });

        icon_color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                // Each drawable is decoded fresh on every change. Recolouring the bitmap already
                // on screen would find no old_icon_color pixels after the first change, so later
                // picks would have no effect.
                wifi_icn.setImageBitmap(changeBitmapColor(BitmapFactory.decodeResource(getResources(), R.drawable.wifi_icon), old_icon_color, color));
                data_icn.setImageBitmap(changeBitmapColor(BitmapFactory.decodeResource(getResources(), R.drawable.mobile_data), old_icon_color, color));
                bluetooth_icn.setImageBitmap(changeBitmapColor(BitmapFactory.decodeResource(getResources(), R.drawable.bluetooth_icon), old_icon_color, color));
                flight_icn.setImageBitmap(changeBitmapColor(BitmapFactory.decodeResource(getResources(), R.drawable.flight_mode), old_icon_color, color));
                gps_icn.setImageBitmap(changeBitmapColor(BitmapFactory.decodeResource(getResources(), R.drawable.location_icon), old_icon_color, color));
                icon_color = color;
            }
        });

        // Checked maps to text_visibility 1 with the captions VISIBLE; unchecked maps to 0 with
        // the captions GONE, which also removes the space they take in the layout.
        label_txt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    wifi_txt.setVisibility(View.VISIBLE);
                    data_txt.setVisibility(View.VISIBLE);
                    bluetooth_txt.setVisibility(View.VISIBLE);
                    flight_txt.setVisibility(View.VISIBLE);
                    gps_txt.setVisibility(View.VISIBLE);
                    text_visibility = 1;
                } else {
                    wifi_txt.setVisibility(View.GONE);
                    data_txt.setVisibility(View.GONE);
                    bluetooth_txt.setVisibility(View.GONE);
                    flight_txt.setVisibility(View.GONE);
                    gps_txt.setVisibility(View.GONE);
                    text_visibility = 0;
                }
            }
        });


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four values must be stored before set_notification runs, because that call
                // reads colours and visibility back from SavedPreferences rather than taking them
                // as arguments.
                v.startAnimation(pushAnim);
                preferences.setbgcolor(bg_color);
                preferences.settextcolor(label_color);
                preferences.seticoncolor(icon_color);
                preferences.setlableltextvisibility(text_visibility);
                PushNotification.set_notification(NotificationDesignActivity.this, true);
                EUGeneralClass.ShowInfoToast(NotificationDesignActivity.this, "Notification Design Set Successfully!");
                // Leaving goes through onBackPressed, so a save can also lead to the interstitial
                // path.
                onBackPressed();
            }
        });
    }

    /**
     * Swaps one exact ARGB value for another across the whole bitmap and returns a new bitmap with
     * the same size and config. Matching is exact, so edge pixels close to oldColor but not equal
     * to it keep their colour. Example: a 2x2 bitmap of black, black, white, transparent with
     * oldColor black and newColor red becomes red, red, white, transparent. A null source gives
     * null.
     */
    public Bitmap changeBitmapColor(Bitmap sourceBitmap, int oldColor, int newColor) {
        if (sourceBitmap == null) return null;
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        // With the stride equal to width, the array is filled row by row with no padding, so index
        // i is pixel x = i % width, y = i / width.
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < size; i++) {
            pixels[i] = pixels[i] == oldColor ? newColor : pixels[i];
        }
        // Writing into a new bitmap works whether or not the source is mutable; resources decoded
        // with default options are immutable.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
        resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return resultBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen rebuilds the banner and requests
        // a fresh interstitial.
        AdMobConsent();
    }

    /**
     * Ads removed or no connection hides the ad area. An EEA user without stored consent goes to
     * the consent flow instead of loading ads, and everyone else goes on to AdsProcess. Example:
     * REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false leads to DoConsentProcess,
     * and no ad loads on this resume.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(NotificationDesignActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, NotificationDesignActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the ad area is hidden
        // even when the consent checks passed.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The npa=1 extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; it asks the AdMob
        // adapter for non-personalised ads.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(NotificationDesignActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clearing the container first keeps a single banner in it, since each resume creates a
        // new AdView.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // Anchored adaptive banner sized to the current screen width in dp, so its height depends
        // on the device and orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous. ad_mob_interstitial keeps its previous value until a
            // callback runs, then holds the loaded ad or null, so a back press before that sees
            // the previous value.
            InterstitialAd.load(NotificationDesignActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The check covers the whole app process, not only this activity. The ad is shown only
            // while the process is at least STARTED, and otherwise the screen simply closes.
            Lifecycle.State state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The screen is finished only after the user dismisses the ad (or it fails to
                    // show).
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference once the ad is showing keeps the same interstitial
                    // object from being shown a second time.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(NotificationDesignActivity.this);
        // is_show_open_ad stays false while the interstitial is up, and BackScreen sets it back to
        // true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // This is the exit point for every leaving path: it restores is_show_open_ad, finishes the
        // activity, then applies the exit transition.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(NotificationDesignActivity.this);
    }
}
