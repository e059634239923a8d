/*
 * Settings screen for notification options, with rows that open the ignore list, rearrange order
 * and settings shortcut screens, plus a dialog that edits a stored column count. For users flagged
 * GOOGLE_PLAY_STORE_USER_ONLY without REMOVE_ADS, each navigation first goes through an
 * interstitial ad. The pending destination is kept in action_name so NextScreen can route there
 * once the ad closes or cannot be shown. Every onResume reruns the consent and ad logic, which
 * either hides the ad area or fills it with a medium rectangle banner and preloads the next
 * interstitial. Back presses pass through the same ad gate before BackScreen finishes the
 * activity.
 */
package com.vn.teltavo.toggle.dp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SettingsNotifyActivity extends AppCompatActivity {
    SavedPreferences preferences;

    ImageView notification_apps, notification_shortcuts, max_toggle_list, notification_toggle;

    /**
     * Reassigned in onCreate, so it points at the most recently created instance of this screen.
     */
    public static SettingsNotifyActivity settingsNotifyActivity;

    public static ImageView iv_back;
    public Animation pushAnim;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    /**
     * action_name holds the destination waiting on an ad and starts as "back"; the other four
     * strings are the fixed tokens NextScreen compares it against with equalsIgnoreCase.
     */
    String action_name = "back", BACK = "back", IGNORE_LIST = "ignore_list", REARRANGE_ORDER = "rearrange_order", SETTINGS_SHORTCUT = "settings_shortcut";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_settings_notify);

        settingsNotifyActivity = SettingsNotifyActivity.this;
        pushAnim = AnimationUtils.loadAnimation(this, R.anim.view_push);
        preferences = new SavedPreferences(this);

        iv_back = findViewById(R.id.iv_back);

        notification_apps = findViewById(R.id.notification_apps);
        notification_shortcuts = findViewById(R.id.notification_shortcuts);
        max_toggle_list = findViewById(R.id.max_toggle_list);
        notification_toggle = findViewById(R.id.notification_toggle);


        //ignored apps
        notification_apps.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);

                // Set before any ad is shown, because NextScreen reads action_name only later,
                // from the ad's dismiss or failure callback.
                action_name = IGNORE_LIST;
                // Only Play Store users who have not bought REMOVE_ADS get the interstitial;
                // everyone else opens the screen at once.
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        AddIgnoreListScreen();
                    } else {
                        ShowAdMobInterstitialAd();
                    }
                } else {
                    AddIgnoreListScreen();
                }
            }
        });

        //rearrange toggles
        notification_toggle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);

                // Same gate as the ignore list row, with this row's own destination token.
                action_name = REARRANGE_ORDER;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        RearrangeOrderScreen();
                    } else {
                        ShowAdMobInterstitialAd();
                    }
                } else {
                    RearrangeOrderScreen();
                }
            }
        });


        //settings shortcuts
        notification_shortcuts.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);

                // Same gate again, routing to the settings shortcut screen after the ad.
                action_name = SETTINGS_SHORTCUT;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        SettingShortcutScreen();
                    } else {
                        ShowAdMobInterstitialAd();
                    }
                } else {
                    SettingShortcutScreen();
                }
            }
        });


        //maximum toggle
        max_toggle_list.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                // The column dialog opens with no ad gate, and it leaves action_name unchanged.
                ConfirmDialog();
            }
        });


        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                onBackPressed();
            }
        });

    }

    /**
     * Working value for the column dialog, kept between 3 and 10 by the plus and minus buttons and
     * written to preferences only on OK.
     */
    int num = 3;

    private void ConfirmDialog() {
        final Dialog conform_dialog = new Dialog(SettingsNotifyActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_max);

        ImageView plusButton = conform_dialog.findViewById(R.id.plus_btn);
        ImageView minusButton = conform_dialog.findViewById(R.id.minus_btn);
        final TextView number_txt = conform_dialog.findViewById(R.id.number_txt);
        TextView okButton = conform_dialog.findViewById(R.id.btn_set_ok);
        TextView closeButton = conform_dialog.findViewById(R.id.btn_set_close);

        // Reloaded from preferences each time the dialog opens, so cancelled edits are dropped:
        // with 4 stored, pressing plus twice shows 6, Close discards it, and the next open shows 4
        // again.
        num = preferences.getnumberofcolumn();
        number_txt.setText("" + num);

        minusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                // Lower bound is 3: at 3, minus shows a toast and the value stays 3.
                if (num > 3) {
                    num = num - 1;
                    number_txt.setText("" + num);
                } else {
                    EUGeneralClass.ShowInfoToast(SettingsNotifyActivity.this, "Please enter minimum number of column!");
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                // Upper bound is 10: from 9, plus gives 10, and a further press only shows the
                // toast.
                if (num < 10) {
                    num = num + 1;
                    number_txt.setText("" + num);
                } else {
                    EUGeneralClass.ShowInfoToast(SettingsNotifyActivity.this, "Please enter maximum number of column!");
                }
            }
        });

        //ok
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                // The count is saved before PushNotification.set_notification runs, so that call
                // happens after preferences already hold the new value.
                preferences.setnumberofcolumn(num);
                PushNotification.set_notification(SettingsNotifyActivity.this, true);
                EUGeneralClass.ShowSuccessToast(SettingsNotifyActivity.this, "Notification Updated set successfully!");
                conform_dialog.dismiss();
            }
        });
        //cancel
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a sub-screen, so a new interstitial is
        // requested after the previous one was used and the banner is rebuilt.
        AdMobConsent();
    }

    /**
     * Checks run in order: REMOVE_ADS hides ads, being offline hides ads, and an EEA user without
     * stored consent goes to the consent process instead of loading ads here. Only the remaining
     * cases reach AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
            return;
        }

        if (EUGeneralClass.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    AdsProcess();
                } else {
                    EUGeneralClass.DoConsentProcess(this, this);
                }
            } else {
                AdsProcess();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only for Play Store users; for any other user the ad area is hidden, and since
        // no interstitial is loaded their clicks navigate directly.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerRectangleAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerRectangleAd() {
        Bundle extras = new Bundle();
        // The "npa" extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set;
        // otherwise a plain request is built.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);
        // Old children are cleared first, so repeated onResume calls replace the banner instead of
        // stacking several AdViews in the layout.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private void LoadAdMobInterstitialAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // Loading is asynchronous, so ad_mob_interstitial stays null until onAdLoaded fires; a
            // click before then, or after a failed load, goes straight to NextScreen.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Nulling on failure makes ShowAdMobInterstitialAd fall through to
                            // navigation instead of trying to show an ad.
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
        // Recording BACK lets NextScreen call BackScreen once the interstitial is dismissed.
        action_name = BACK;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                BackScreen();
            } else {
                ShowAdMobInterstitialAd();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED, meaning it is in the
            // foreground; otherwise the user is navigated without an ad.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Navigation waits for onAdDismissedFullScreenContent, so the target screen opens only after
     * the user closes the ad, or at once if the ad fails to show.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    NextScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    NextScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The reference is cleared once the ad is on screen, so the same ad object is
                    // not shown twice; a new one is requested on the next onResume.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(SettingsNotifyActivity.this);
        // is_show_open_ad is set to false as soon as the interstitial is shown and back to true in
        // BackScreen.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void NextScreen() {
        // Dispatch on the token saved by the click or back handler; a value matching none of the
        // four tokens does nothing.
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(IGNORE_LIST)) {
            AddIgnoreListScreen();
        } else if (action_name.equalsIgnoreCase(REARRANGE_ORDER)) {
            RearrangeOrderScreen();
        } else if (action_name.equalsIgnoreCase(SETTINGS_SHORTCUT)) {
            SettingShortcutScreen();
        }
    }

    private void BackScreen() {
        // The flag is restored to true before finish(), and then the exit transition is applied.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(SettingsNotifyActivity.this);
    }

    private void AddIgnoreListScreen() {
        // Sub-screens start on top of this activity without finishing it, so returning from them
        // triggers onResume and a fresh ad load.
        startActivity(new Intent(SettingsNotifyActivity.this, AddIgnoreListActivity.class));
    }

    private void RearrangeOrderScreen() {
        startActivity(new Intent(SettingsNotifyActivity.this, RearrangeOrderActivity.class));
    }

    private void SettingShortcutScreen() {
        startActivity(new Intent(SettingsNotifyActivity.this, SettingsShortcutsActivity.class));
    }

}
