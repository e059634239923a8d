/*
 * Lets the user reorder the toggle buttons and app shortcuts shown in a notification by dragging
 * them within two grids, then saves the new order. onCreate reads two parallel comma-separated
 * strings from SavedPreferences: one entry per button, with an intent list that marks each entry
 * as a built-in toggle or an installed package. Those entries fill three static lists that the
 * grids display and the drag listeners rotate in place. Save joins the lists back into the same
 * two strings and refreshes the notification. A banner ad is shown or hidden on each resume
 * according to stored consent and purchase flags.
 */
package com.vn.teltavo.toggle.dp;

import android.content.ClipData;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vn.teltavo.toggle.dp.dragposition.MyClickListener;
import com.vn.teltavo.toggle.dp.dragposition.MyHoverAdapter;
import com.vn.teltavo.toggle.dp.dragposition.SettingsAppAdapter;
import com.vn.teltavo.toggle.dp.model.IgnoreAppsDetail;
import com.vn.teltavo.toggle.dp.model.SettingsSelectedApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RearrangeOrderActivity extends AppCompatActivity implements MyClickListener {

    /**
     * Static so that code outside this activity can reach the toggle grid; it is assigned only in
     * select_toggle_list.
     */
    public static RecyclerView settings_list;
    public final String TAG = getClass().getSimpleName();

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    ImageView iv_back, save_btn;

    private RecyclerView mRecyclerView;
    private MyHoverAdapter mAdapter;
    private SettingsAppAdapter setadapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Current index of the item being dragged in the app grid, set by onClick and advanced by each
     * move in mItemDragListener.
     */
    private int mDraggedViewPos;
    /**
     * Same as mDraggedViewPos, for the toggle grid.
     */
    private int Settings_mDraggedViewPos;

    public static RearrangeOrderActivity rearrangeOrderActivity;

    SavedPreferences preferences;

    /**
     * These static lists are the working copy of the order: the adapters display them, the drag
     * listeners rotate them and Save reads them. Being static, they outlive the activity, which is
     * why onCreate clears them first.
     */
    public static List<SettingsSelectedApp> Rearrange_Settings_Array = new ArrayList<>();
    public static List<IgnoreAppsDetail> Rearrange_App_Array = new ArrayList<>();
    public static List<String> Rearrange_App_intent = new ArrayList<>();

    public class MyObject {
        public String name;
        public int color;

        public MyObject(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_rearrange_order);

        preferences = new SavedPreferences(this);
        rearrangeOrderActivity = this;

        // Clearing before loading keeps entries from an earlier visit from being added a second
        // time.
        Rearrange_Settings_Array.clear();
        Rearrange_App_Array.clear();
        Rearrange_App_intent.clear();

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        save_btn = findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry gets a trailing comma, so the stored string ends in a comma; the
                // split in onCreate drops that final empty piece.
                String app_packages = "";
                for (int i = 0; i < Rearrange_App_Array.size(); i++) {
                    app_packages = app_packages + Rearrange_App_Array.get(i).PackageName + ",";
                }

                String toggle_names = "";

                for (int j = 0; j < Rearrange_Settings_Array.size(); j++) {
                    toggle_names = toggle_names + Rearrange_Settings_Array.get(j).ApplicationName + ",";
                }
                // App packages are written first, then toggle names, so after a save every app
                // entry comes before every toggle entry.
                preferences.setsettingslist(app_packages + toggle_names);

                String intent_names = "";
                for (int x = 0; x < Rearrange_App_intent.size(); x++) {
                    intent_names = intent_names + Rearrange_App_intent.get(x) + ",";
                }
                preferences.set_package_intent_list(intent_names);

                // Rebuilds the notification so that it shows the new order right away.
                PushNotification.set_notification(RearrangeOrderActivity.this, true);

                EUGeneralClass.ShowSuccessToast(RearrangeOrderActivity.this, "Notification Update Set Successfully!");
                onBackPressed();
            }
        });

        String total_setapp = preferences.getsettingslist();
        // When nothing has been saved yet, no grid adapters are created and only the back button
        // and the ads are set up.
        if (!total_setapp.equals("")) {
            String[] Array_setapp = total_setapp.split(",");

            // Both strings are read by the same index s, so the settings list needs at least as
            // many entries as the intent list, or Array_setapp[s] throws.
            String[] Array_intent = preferences.get_package_intent_list().split(",");

            for (int s = 0; s < Array_intent.length; s++) {
                String inte = Array_intent[s];
                Rearrange_App_intent.add(inte);

                // An intent of "TransparentActivity" marks the entry as a built-in toggle whose
                // icon comes from get_toggle_icon; any other value marks an installed package
                // whose icon and label come from PackageManager.
                if (inte.equals("TransparentActivity")) {
                    SettingsSelectedApp s_app = new SettingsSelectedApp();
                    s_app.icon = get_toggle_icon(Array_setapp[s]);
                    s_app.ApplicationName = Array_setapp[s];

                    Rearrange_Settings_Array.add(s_app);
                } else {
                    IgnoreAppsDetail package_app = new IgnoreAppsDetail();
                    package_app.Appid = 0;
                    package_app.PackageName = Array_setapp[s];
                    // If the package is no longer installed, the exception is only printed, so
                    // icon and ApplicationName stay unset while the entry is still added.
                    try {
                        package_app.icon = getPackageManager().getApplicationIcon(Array_setapp[s]);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    final PackageManager pm = getPackageManager();
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(Array_setapp[s], 0);
                        package_app.ApplicationName = pm.getApplicationLabel(ai).toString();
                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    package_app.is_select = true;
                    Rearrange_App_Array.add(package_app);
                }
            }
            // Both grids are built only after all three lists are filled, because each adapter
            // shows the list it is handed.
            select_app_list();
            select_toggle_list();
        }
    }

    //select app list
    public void select_app_list() {
        mRecyclerView = findViewById(R.id.Color_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setHorizontalScrollBarEnabled(true);
        // Five columns, scrolling vertically.
        mGridLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // The activity is passed both as Context and as the MyClickListener whose onClick starts a
        // drag; each item view gets mItemDragListener to receive drop-over events.
        mAdapter = new MyHoverAdapter(this, this, Rearrange_App_Array, mItemDragListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    //toggle app list
    public void select_toggle_list() {
        settings_list = findViewById(R.id.settings_list);
        settings_list.setHasFixedSize(true);
        settings_list.setHorizontalScrollBarEnabled(true);
        // This reuses the same field, so after this call mGridLayoutManager refers to the toggle
        // grid's manager.
        mGridLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);

        settings_list.setItemAnimator(new DefaultItemAnimator());
        settings_list.setLayoutManager(mGridLayoutManager);

        setadapter = new SettingsAppAdapter(this, this, Rearrange_Settings_Array, Settings_mItemDragListener);
        settings_list.setAdapter(setadapter);
    }


    /**
     * Moves the dragged app one slot at a time. On each ACTION_DRAG_ENTERED over another item, the
     * range between the old and the new position is rotated so that the dragged item lands on the
     * new slot. The adapter is then told about the move, so the grid animates to match the list.
     */
    public View.OnDragListener mItemDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View receiverView, DragEvent dragEvent) {
            int draggingViewPos = mRecyclerView.getChildPosition(receiverView);
            // Returning false here means no move is needed while the drag is over the item's own
            // slot, over a cell with no position yet, or when it carries an item of the other grid.
            if (draggingViewPos == mDraggedViewPos || draggingViewPos == RecyclerView.NO_POSITION
                    || mRecyclerView.findContainingItemView((View) dragEvent.getLocalState()) == null) {
                return false;
            }
            if (dragEvent.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                Log.e(TAG, "ENTERED: " + draggingViewPos);
                //Move the dragged item and notify adapter
                if (draggingViewPos > mDraggedViewPos) {
                    // Moving forward, e.g. from 1 to 3: subList(1,4) is [b,c,d], and rotating it
                    // by -1 turns [a,b,c,d,e] into [a,c,d,b,e]. The intent list gets the same
                    // rotation so that it stays index-aligned with the app list.
                    Collections.rotate(Rearrange_App_Array.subList(mDraggedViewPos, draggingViewPos + 1), -1); //left shift elements by 1
                    Collections.rotate(Rearrange_App_intent.subList(mDraggedViewPos, draggingViewPos + 1), -1); //left shift elements by 1

                } else {
                    // The dragged item moves back, e.g. from 3 to 1: subList(1,4) rotated by 1
                    // turns [a,b,c,d,e] into [a,d,b,c,e].
                    Collections.rotate(Rearrange_App_Array.subList(Math.max(draggingViewPos, 0), mDraggedViewPos + 1), 1); //right shift elements by 1
                    Collections.rotate(Rearrange_App_intent.subList(Math.max(draggingViewPos, 0), mDraggedViewPos + 1), 1); //right shift elements by 1
                }
                final int prevPos = mDraggedViewPos;
                // The new slot becomes the reference for the next ENTERED event, so a long drag is
                // made of many one-step moves.
                mDraggedViewPos = draggingViewPos;
                mAdapter.notifyItemMoved(prevPos, mDraggedViewPos);
            }
            return true;
        }
    };

    /**
     * Does for the toggle grid what mItemDragListener does for the app grid. Only
     * Rearrange_Settings_Array is rotated here, with the same forward and backward shifts.
     */
    public View.OnDragListener Settings_mItemDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View receiverView, DragEvent dragEvent) {
            int draggingViewPos = settings_list.getChildPosition(receiverView);
            if (draggingViewPos == Settings_mDraggedViewPos || draggingViewPos == RecyclerView.NO_POSITION
                    || settings_list.findContainingItemView((View) dragEvent.getLocalState()) == null) {
                return false;
            }
            if (dragEvent.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                Log.e(TAG, "ENTERED: " + draggingViewPos);
                //Move the dragged item and notify adapter
                if (draggingViewPos > Settings_mDraggedViewPos) {
                    Collections.rotate(Rearrange_Settings_Array.subList(Settings_mDraggedViewPos, draggingViewPos + 1), -1); //left shift elements by 1
                } else {
                    Collections.rotate(Rearrange_Settings_Array.subList(Math.max(draggingViewPos, 0), Settings_mDraggedViewPos + 1), 1); //right shift elements by 1
                }
                final int prevPos = Settings_mDraggedViewPos;
                Settings_mDraggedViewPos = draggingViewPos;
                setadapter.notifyItemMoved(prevPos, Settings_mDraggedViewPos);
            }
            return true;
        }
    };

    @Override
    public void onClick(View v, int pos, boolean longClick) {
        // Only one drag runs at a time, so both counters get the start position. The listener of
        // whichever grid holds the dragged view then uses its own counter.
        mDraggedViewPos = pos;
        Settings_mDraggedViewPos = pos;

        ClipData clipData = ClipData.newPlainText("myLabel", "what");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        v.setTag(pos);
        // The view itself is passed as the local state, and the drag listeners look it up with
        // findContainingItemView to tell which grid it came from.
        v.startDrag(clipData, shadowBuilder, v, 0);
    }

    /**
     * Maps a toggle name to its drawable by exact, case-sensitive match; any unknown name falls
     * back to the WiFi icon.
     */
    public int get_toggle_icon(String app_nm) {
        int icon = R.drawable.ic_wifi;
        if (app_nm.equals("WiFi")) {
            icon = R.drawable.ic_wifi;
        } else if (app_nm.equals("MobileData")) {
            icon = R.drawable.ic_network;
        } else if (app_nm.equals("Flashlight")) {
            icon = R.drawable.ic_tourch;
        } else if (app_nm.equals("GPS")) {
            icon = R.drawable.ic_gps;
        } else if (app_nm.equals("Rotation")) {
            icon = R.drawable.ic_rotate;
        } else if (app_nm.equals("Bluetooth")) {
            icon = R.drawable.ic_bt;
        } else if (app_nm.equals("Airplane")) {
            icon = R.drawable.ic_airport;
        } else if (app_nm.equals("Brightness")) {
            icon = R.drawable.ic_brigtness;
        } else if (app_nm.equals("Sleep")) {
            icon = R.drawable.ic_sleep;
        } else if (app_nm.equals("Volume")) {
            icon = R.drawable.ic_equili;
        } else if (app_nm.equals("Ringtone")) {
            icon = R.drawable.ic_ringtone;
        }
        return icon;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the banner follows changes to the consent or remove-ads flags
        // made while the activity was paused.
        AdMobConsent();
    }

    /**
     * The banner loads only when ads are not removed and the device is online. EEA users also need
     * a stored consent, and until then the consent flow is started instead. Every other path hides
     * the ad area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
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
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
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
        extras.putString("npa", "1");
        // The "npa" extra asks AdMob for non-personalized ads; without it the request is a default
        // one.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Old banners are removed before the new one is added, so repeated resumes do not stack ad
        // views.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // The adaptive banner height is sized from the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back and Save both end up here: the flag is set, the activity is finished, and the exit
        // transition runs.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
