/*
 * Lets the user pick launchable installed apps, shows the picks in a grid, saves them to
 * preferences and starts TaskbarService with them. onCreate seeds the static selectAppsArray from
 * PushNotification and queries launcher activities, then GetData loads every app that has a launch
 * intent on a background thread into the static AllAppsArray. Adapter callbacks, grid taps and the
 * static refresh all edit those two shared lists and rebuild the grid. The save button runs
 * set_notification, which turns each pick into a package and activity-name pair, appends
 * PushNotification's settings entries and persists both lists before finishing. Each onResume also
 * decides whether to show a banner ad.
 */
package com.vn.teltavo.toggle.dp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tylersuehr.esr.EmptyStateRecyclerView;
import com.vn.teltavo.toggle.dp.adapter.AddIgnoreListAdapter;
import com.vn.teltavo.toggle.dp.adapter.AppSelectListAdapter;
import com.vn.teltavo.toggle.dp.model.IgnoreAppsDetail;

import java.util.ArrayList;
import java.util.List;

public class AddIgnoreListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Every launchable app, filled by GetData; its is_select flags mark rows whose package is also
     * in selectAppsArray. It is static so that refresh can reach it.
     */
    public static List<IgnoreAppsDetail> AllAppsArray = new ArrayList<IgnoreAppsDetail>();
    /**
     * The chosen apps, seeded from preferences in onCreate and shown in the Color_list grid.
     * set_notification resolves each of them to a launcher activity.
     */
    public static List<IgnoreAppsDetail> selectAppsArray = new ArrayList<IgnoreAppsDetail>();
    public static List<ApplicationInfo> appsinfo;

    public static RecyclerView Color_list;
    public static ImageView back_btn, save_btn;
    public static SearchView searchView;
    public static PackageManager packageManager;
    public static Animation pushAnim;
    public static AddIgnoreListAdapter add_ignoreadpt;
    public static EmptyStateRecyclerView rv_ignore_list;
    /**
     * Launcher activities found in onCreate; set_notification reads each one's package and
     * activity class name from here.
     */
    public static ArrayList<ResolveInfo> pkgAppsList;
    public static AppSelectListAdapter appselectlistadapter;

    /**
     * Set in onCreate so that the static refresh has a Context for the adapter it builds.
     */
    public static AddIgnoreListActivity ignorelist_activity;

    /**
     * Package_nm_List and Intent_Package_List are parallel, so index i in both describes one app.
     * All_app_nm and All_app_package keep the same pairing after the settings entries are
     * appended.
     */
    ArrayList<String> Package_nm_List = new ArrayList<String>();
    ArrayList<String> Intent_Package_List = new ArrayList<String>();
    ArrayList<String> All_app_nm = new ArrayList<String>();
    ArrayList<String> All_app_package = new ArrayList<String>();

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(AddIgnoreListActivity.this);
        setContentView(R.layout.activity_add_ignorelist);
        ignorelist_activity = this;

        // These lists are static and outlive the activity, so they are emptied before being
        // reloaded.
        AllAppsArray.clear();
        selectAppsArray.clear();
        selectAppsArray.addAll(PushNotification.get_pref_app_list(AddIgnoreListActivity.this));

        // The MAIN plus LAUNCHER query returns one entry per launcher activity, so a package with
        // two such activities appears twice.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        pkgAppsList = new ArrayList<ResolveInfo>();
        pkgAppsList.addAll(getPackageManager().queryIntentActivities(mainIntent, 0));
        packageManager = getPackageManager();

        // SetView starts GetData without waiting for it, so select_app_list runs before the full
        // list exists; the grid needs only selectAppsArray.
        SetView();

        select_app_list();

    }

    private void SetView() {
        pushAnim = AnimationUtils.loadAnimation(this, R.anim.view_push);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushAnim);
                onBackPressed();
            }
        });

        rv_ignore_list = findViewById(R.id.rv_ignore_list);
        rv_ignore_list.hasFixedSize();

        new GetData().execute();

        save_btn = findViewById(R.id.save_btn);

        searchView = findViewById(R.id.search_view);
        searchView.setQueryHint("Search Application");

        searchView.setOnQueryTextListener(this);
        searchView.setIconified(true);

        // These ids belong to the androidx SearchView's own layout and are used only to tint its
        // icons and text.
        ImageView searchbtn= searchView.findViewById(R.id.search_button);
        searchbtn.setColorFilter(getResources().getColor(R.color.title_color));

        ImageView closebtn= searchView.findViewById(R.id.search_close_btn);
        closebtn.setColorFilter(getResources().getColor(R.color.title_color));

        ImageView searchmag= searchView.findViewById(R.id.search_mag_icon);
        searchmag.setColorFilter(getResources().getColor(R.color.title_color));

        SearchView.SearchAutoComplete searchtxt= searchView.findViewById(R.id.search_src_text);
        searchtxt.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        searchtxt.setTextColor(getResources().getColor(R.color.title_color));

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushAnim);
                AddIgnoreList();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is consumed without further action, because filtering already happens on each
        // change of the text.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The list adapter exists only once GetData has loaded the apps.
        if (add_ignoreadpt != null)
            add_ignoreadpt.filter(query);
        return true;
    }

    /**
     * Lists the apps off the main thread. The empty-state view is set to state 0 before loading,
     * then to 3 or 1 depending on whether any app was found.
     */
    class GetData extends AsyncTask<Void, Void, List<IgnoreAppsDetail>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rv_ignore_list.invokeState((byte) 0);
        }

        @Override
        protected List<IgnoreAppsDetail> doInBackground(Void... voids) {
            return getInstalledApps();
        }

        @Override
        protected void onPostExecute(List<IgnoreAppsDetail> result) {
            super.onPostExecute(result);

            AllAppsArray.clear();
            if (result.size() > 0) {
                // The adapter is built on this same list object, so is_select changes made through
                // AllAppsArray show after notifyDataSetChanged.
                AllAppsArray = result;
                rv_ignore_list.invokeState((byte) 3);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(AddIgnoreListActivity.this, LinearLayoutManager.VERTICAL, false);
                rv_ignore_list.setLayoutManager(layoutManager);
                add_ignoreadpt = new AddIgnoreListAdapter(AddIgnoreListActivity.this, AllAppsArray) {
                    @Override
                    public void onCheckChange(int pos, boolean check) {
                        if (check) {
                            selectAppsArray.add(AllAppsArray.get(pos));
                            select_app_list();
                        }
                        // Every check change collapses the search box and clears its query. That
                        // restores the full list, so it comes after pos was read in the filtered one.
                        collapseSearch();
                    }
                };
                rv_ignore_list.setAdapter(add_ignoreadpt);
            } else {
                rv_ignore_list.invokeState((byte) 1);
            }

            // Flags the row of each saved pick. Setting j past the end stops the inner loop at the
            // first match, so 3 picks among 50 apps need at most 150 comparisons.
            for (int i = 0; i < selectAppsArray.size(); i++) {
                for (int j = 0; j < AllAppsArray.size(); j++) {
                    if (selectAppsArray.get(i).PackageName.equals(AllAppsArray.get(j).PackageName)) {
                        AllAppsArray.get(j).is_select = true;
                        j = AllAppsArray.size() + 1;
                    }
                }
            }
            add_ignoreadpt.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the background thread. Loading a label and an icon for each app is the slow part,
     * and only apps kept by checkForLaunchIntent are loaded.
     */
    public List<IgnoreAppsDetail> getInstalledApps() {
        List<IgnoreAppsDetail> res = new ArrayList<IgnoreAppsDetail>();

        appsinfo = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        appsinfo = checkForLaunchIntent(appsinfo);
        for (int i = 0; i < appsinfo.size(); i++) {
            IgnoreAppsDetail item = new IgnoreAppsDetail();
            item.Appid = appsinfo.get(i).uid;
            item.ApplicationName = appsinfo.get(i).loadLabel(this.getPackageManager()).toString();
            item.icon = appsinfo.get(i).loadIcon(this.getPackageManager());
            item.PackageName = appsinfo.get(i).packageName;
            res.add(item);
        }

        return res;
    }

    /**
     * Rebuilds the grid of picks with 5 columns. Tapping a cell removes that pick and clears its
     * flag in the full list. It runs from onCreate and again whenever a row is checked.
     */
    public void select_app_list() {
        Color_list = findViewById(R.id.Color_list);
        Color_list.hasFixedSize();

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 5);
        Color_list.setLayoutManager(layoutManager);

        appselectlistadapter = new AppSelectListAdapter(this, selectAppsArray);
        Color_list.setAdapter(appselectlistadapter);

        Color_list.addOnItemTouchListener(new RecyclerItemClickListener(this, Color_list, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The package is read before the removal, because after it position points at the
                // next pick.
                String pkg = selectAppsArray.get(position).PackageName;
                selectAppsArray.remove(position);

                // A new adapter is built over the shortened list instead of notifying the old one.
                appselectlistadapter = new AppSelectListAdapter(AddIgnoreListActivity.this, selectAppsArray);
                Color_list.setAdapter(appselectlistadapter);

                // There is no break, so every row with that package is unflagged and the list is
                // redrawn once per match.
                for (int i = 0; i < AllAppsArray.size(); i++) {
                    if (pkg.equals(AllAppsArray.get(i).PackageName)) {
                        AllAppsArray.get(i).is_select = false;
                        add_ignoreadpt.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Unflags row pos and removes the first pick with the same package, then rebuilds the grid. It
     * uses ignorelist_activity and the static views, so onCreate must have run first.
     */
    public static void refresh(int pos) {
        String pkg = AllAppsArray.get(pos).PackageName;

        AllAppsArray.get(pos).is_select = false;
        for (int i = 0; i < selectAppsArray.size(); i++) {
            if (pkg.equals(selectAppsArray.get(i).PackageName)) {
                selectAppsArray.remove(i);
                appselectlistadapter = new AppSelectListAdapter(ignorelist_activity, selectAppsArray);
                Color_list.setAdapter(appselectlistadapter);
                // Jumping i to the size ends the loop after one removal, so if a package was
                // picked twice one copy remains.
                i=selectAppsArray.size();
            }
        }
    }

    /**
     * Keeps only apps for which the package manager returns a launch intent. An exception for one
     * app is printed and that app is skipped, so the rest still load.
     */
    public List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {

        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    applist.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    /**
     * The search box is collapsed and then the query is emptied; passing false means the empty
     * query is not submitted.
     */
    private void collapseSearch() {
        searchView.onActionViewCollapsed();
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);

    }

    /**
     * Run by the save button.
     */
    private void AddIgnoreList() {
        set_notification();
    }

    /**
     * With at least one pick, it builds the paired lists, saves them and starts TaskbarService.
     * With none, it saves only the settings entries and calls PushNotification.set_notification.
     * Both paths end in BackScreen.
     */
    public void set_notification() {
        if (selectAppsArray.size() > 0) {
            Intent serviceIntent = new Intent(AddIgnoreListActivity.this, TaskbarService.class);
            SavedPreferences preferences = new SavedPreferences(AddIgnoreListActivity.this);
            preferences.set_service_act(true);

            Package_nm_List.clear();
            Intent_Package_List.clear();

            // Each pick takes the activity name of the first launcher entry with its package, and
            // the contains check skips packages already added. Picks [a, b] with entries a/Main,
            // a/Alt, b/Home give packages [a, b] and activities [Main, Home]; a pick with no
            // launcher entry is dropped.
            for (int i = 0; i < selectAppsArray.size(); i++) {
                for (int j = 0; j < pkgAppsList.size(); j++) {
                    if (selectAppsArray.get(i).PackageName.equals(pkgAppsList.get(j).activityInfo.applicationInfo.packageName)) {
                        if (!Package_nm_List.contains(selectAppsArray.get(i).PackageName)) {
                            Package_nm_List.add(pkgAppsList.get(j).activityInfo.applicationInfo.packageName);
                            Intent_Package_List.add(pkgAppsList.get(j).activityInfo.name);
                            j = pkgAppsList.size() + 1;
                        }
                    }
                }
            }

            All_app_nm.clear();
            All_app_package.clear();

            // Picks come first and settings entries after, appended in the same order to both
            // lists so that indexes stay paired.
            All_app_nm.addAll(Package_nm_List);
            All_app_nm.addAll(PushNotification.get_Settings_nm_list(AddIgnoreListActivity.this));
            All_app_package.addAll(Intent_Package_List);
            All_app_package.addAll(PushNotification.get_Settings_Intent_list(AddIgnoreListActivity.this));

            int numberColumn = preferences.getnumberofcolumn();

            // The stored column count is capped at the number of entries, so 6 columns with 4
            // entries becomes 4.
            int app_size = All_app_nm.size();
            if (numberColumn >= app_size) {
                numberColumn = app_size;
            }

            int textcolor = preferences.gettextcolor();
            int labletextvisibility = preferences.getlableltextvisibility();
            int bgcolor = preferences.getbgcolor();

            // A stored value of 0 is replaced by black for the text color and white for the
            // background.
            if (textcolor == 0) {
                textcolor = Color.BLACK;
            }

            if (bgcolor == 0) {
                bgcolor = Color.WHITE;
            }

            // Each entry is followed by a comma, so [x, y] is saved as "x,y,".
            String str = "";
            for (int i = 0; i < All_app_nm.size(); i++) {
                str += All_app_nm.get(i) + ",";
            }
            preferences.setsettingslist(str);

            str = "";
            for (int i = 0; i < All_app_package.size(); i++) {
                str += All_app_package.get(i) + ",";
            }
            preferences.set_package_intent_list(str);

            // The service gets the two paired lists and the display values read above as extras.
            serviceIntent.putStringArrayListExtra("packagenames", All_app_nm);
            serviceIntent.putStringArrayListExtra("activitynames", All_app_package);
            serviceIntent.putExtra("customcolor", true);
            serviceIntent.putExtra("numcolumns", numberColumn);
            serviceIntent.putExtra("customcolorvalue", textcolor);
            serviceIntent.putExtra("bgcolor", textcolor);
            serviceIntent.putExtra("themeNum", bgcolor);
            serviceIntent.putExtra("visibility", labletextvisibility);
            startService(serviceIntent);

        } else {
            // No apps were picked, so only the settings entries are saved.
            SavedPreferences preferences = new SavedPreferences(AddIgnoreListActivity.this);

            All_app_nm.clear();
            All_app_package.clear();

            All_app_nm.addAll(PushNotification.get_Settings_nm_list(AddIgnoreListActivity.this));
            All_app_package.addAll(PushNotification.get_Settings_Intent_list(AddIgnoreListActivity.this));

            String str = "";
            for (int i = 0; i < All_app_nm.size(); i++) {
                str += All_app_nm.get(i) + ",";
            }
            preferences.setsettingslist(str);

            str = "";
            for (int i = 0; i < All_app_package.size(); i++) {
                str += All_app_package.get(i) + ",";
            }
            preferences.set_package_intent_list(str);
            PushNotification.set_notification(ignorelist_activity, true);
        }
        BackScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a change to the ad flags takes effect when the user comes back.
        AdMobConsent();

    }

    /**
     * A banner is considered only when ads are not removed and the device is online. EEA users
     * also need consent to be set, and without it the consent process runs instead. Every other
     * path hides the ad area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(AddIgnoreListActivity.this, this);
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
        // The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the area is
        // hidden.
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
        // The npa extra, which asks AdMob for non-personalized ads, is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView banner_adView = new AdView(this);
        banner_adView.setAdSize(getAdSize());
        banner_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_adView.loadAd(banner_adRequest);
        // Old views are removed first, so loading again on a later resume replaces the banner
        // rather than stacking a second one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner_adView);
    }

    private AdSize getAdSize() {
        // Anchored adaptive size computed for the current orientation from the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen adds the shared open-ad flag and the exit transition on top of the default
        // back handling.
        BackScreen();
    }

    private void BackScreen() {
        // The flag is set before finishing, on both the back and the save paths.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
