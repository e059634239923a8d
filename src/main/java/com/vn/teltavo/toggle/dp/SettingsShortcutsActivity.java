/*
 * Lets the user choose which quick-setting shortcuts (WiFi, mobile data, flashlight and others)
 * are added next to apps in a taskbar, then saves the choice and starts the service that shows it.
 * Eleven checkboxes each add or remove a SettingsSelectedApp entry in the shared static
 * selectAppsArray, and a five-column grid shows that array through SettingSelectListAdapter.
 * Tapping a grid cell unchecks the matching box, and that box's listener removes the entry. On
 * start the saved comma-separated list is read back and each known name re-checks its box, so the
 * listeners rebuild the grid. Saving joins the app names from PushNotification with the chosen
 * shortcut names, stores them, and then either starts TaskbarService or refreshes the notification
 * before closing the screen; ads are set up again on each resume.
 */
package com.vn.teltavo.toggle.dp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vn.teltavo.toggle.dp.adapter.SettingSelectListAdapter;
import com.vn.teltavo.toggle.dp.model.SettingsSelectedApp;

import java.util.ArrayList;
import java.util.List;

public class SettingsShortcutsActivity extends AppCompatActivity {

    /**
     * The eleven shortcut boxes; each one's display-name literal is the only key linking it to its
     * grid entry, so the same string must appear in its listener, in onItemClick, in set_pref_list
     * and in get_icon.
     */
    CheckBox check_wifi,check_mobile_data,check_flash_light,check_gps,check_rotation,check_bluetooth,check_flight_mode,check_brightness,check_sleep,check_volume,check_ringtone;
    /**
     * Static views and animation are reassigned on every onCreate, so they always refer to the
     * most recently created instance of this screen.
     */
    public static ImageView iv_back,save_btn;
    public static Animation pushAnim;

    /**
     * Grid that shows the currently chosen shortcuts; select_app_list sets up its layout manager,
     * adapter and tap handling.
     */
    public static RecyclerView Color_list;
    public static SettingSelectListAdapter settingselectlistadapter;
    /**
     * Filled only by set_notification: the name list and the intent list are kept index-aligned,
     * so position i of one pairs with position i of the other.
     */
    ArrayList<String> Buttons_Name_list = new ArrayList<>();
    ArrayList<String> Buttons_Intent_list = new ArrayList<>();
    /**
     * Backing list of the grid adapter: the checkbox listeners change it and then notify the
     * adapter. Because it is static it outlives the activity, which is why onCreate clears it
     * before restoring.
     */
    public static List<SettingsSelectedApp> selectAppsArray = new ArrayList<>();
    /**
     * Names read back from the saved settings string; it also holds app names written by
     * set_notification, which match no checkbox and are ignored by set_pref_list.
     */
    public static ArrayList<String> Preference_Array = new ArrayList<>();
    SavedPreferences preferences;
    /**
     * Static handle on the current instance, passed to PushNotification.set_notification when the
     * user saves with no shortcut chosen.
     */
    public static SettingsShortcutsActivity settingsShortcutsActivity;
    /**
     * Combined names and their matching package or intent strings that set_notification stores and
     * passes to the service; both lists are rebuilt from scratch on each save.
     */
    ArrayList<String> All_app_nm = new ArrayList<String>();
    ArrayList<String> All_app_package = new ArrayList<String>();

    // For Showing Ads
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is set, so it takes effect when the
        // screen opens.
        AppConstants.overridePendingTransitionEnter(SettingsShortcutsActivity.this);
        setContentView(R.layout.activity_settings_shortcuts);
        settingsShortcutsActivity = SettingsShortcutsActivity.this;
        pushAnim = AnimationUtils.loadAnimation(SettingsShortcutsActivity.this, R.anim.view_push);
        preferences = new SavedPreferences(SettingsShortcutsActivity.this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                onBackPressed();
            }
        });

        // Both static lists are emptied before any checkbox can fire; otherwise entries left by an
        // earlier instance would stay in the grid and be added a second time on restore.
        Preference_Array.clear();
        selectAppsArray.clear();
        check_wifi = findViewById(R.id.check_wifi);
        check_mobile_data = findViewById(R.id.check_mobile_data);
        check_flash_light = findViewById(R.id.check_flash_light);
        check_gps = findViewById(R.id.check_gps);
        check_rotation = findViewById(R.id.check_rotation);
        check_bluetooth = findViewById(R.id.check_bluetooth);
        check_flight_mode = findViewById(R.id.check_flight_mode);
        check_brightness = findViewById(R.id.check_brightness);
        check_sleep = findViewById(R.id.check_sleep);
        check_volume = findViewById(R.id.check_volume);
        check_ringtone = findViewById(R.id.check_ringtone);
        save_btn = findViewById(R.id.save_btn);

        // When checked, a WiFi entry with its icon is appended to the grid list. When unchecked,
        // the list is scanned for the first entry named "WiFi" and that entry is removed. Both
        // paths call the adapter, so this listener must not fire before select_app_list has
        // created it.
        check_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_wifi;
                    bean.ApplicationName = "WiFi";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("WiFi")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            // Setting i to the size ends the scan after the first match, so only
                            // one entry is removed. Example: [WiFi, GPS] removes index 0, size
                            // becomes 1, i is set to 1 and then to 2 by the loop step, and the
                            // loop stops.
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        // The remaining listeners repeat the WiFi pattern with their own icon and name literal;
        // the entry's position in the grid follows the order in which boxes were checked, not the
        // order of the boxes on screen.
        check_mobile_data.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_network;
                    bean.ApplicationName = "MobileData";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("MobileData")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_flash_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_tourch;
                    bean.ApplicationName = "Flashlight";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Flashlight")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_gps;
                    bean.ApplicationName = "GPS";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("GPS")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_rotation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_rotate;
                    bean.ApplicationName = "Rotation";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Rotation")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_bluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_bt;
                    bean.ApplicationName = "Bluetooth";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Bluetooth")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        // The flight-mode box uses the key "Airplane". That string, not the view id, is what gets
        // saved and what onItemClick and set_pref_list compare against.
        check_flight_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_airport;
                    bean.ApplicationName = "Airplane";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Airplane")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_brightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_brigtness;
                    bean.ApplicationName = "Brightness";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Brightness")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_sleep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_sleep;
                    bean.ApplicationName = "Sleep";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Sleep")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_equili;
                    bean.ApplicationName = "Volume";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Volume")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });
        check_ringtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    SettingsSelectedApp bean = new SettingsSelectedApp();
                    bean.icon = R.drawable.ic_ringtone;
                    bean.ApplicationName = "Ringtone";
                    selectAppsArray.add(bean);
                    settingselectlistadapter.notifyDataSetChanged();
                }else {
                    for (int i=0;i<selectAppsArray.size();i++){
                        if (selectAppsArray.get(i).ApplicationName.equals("Ringtone")){
                            selectAppsArray.remove(i);
                            settingselectlistadapter.notifyDataSetChanged();
                            i = selectAppsArray.size();
                        }
                    }
                }
            }
        });

        // Save: the tap animation starts, then set_notification stores the selection, starts or
        // refreshes the taskbar, and finishes this activity.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                set_notification();
            }
        });

        // The grid and its adapter must exist before the restore loop below, because each
        // setChecked(true) there runs a listener that calls notifyDataSetChanged on that adapter.
        select_app_list();
        // A stored string such as "WiFi,GPS," splits into ["WiFi", "GPS"] because String.split
        // drops trailing empty strings. An empty stored string gives a single empty element, which
        // matches no box.
        String ar[] = preferences.getsettingslist().split(",");
        for (int i=0;i<ar.length;i++){
            Preference_Array.add(ar[i]);
        }
        // setChecked(true) runs the listener only when the box changes state, so a name that
        // appears twice in the saved list still adds a single grid entry.
        for (int i=0;i<Preference_Array.size();i++){
            set_pref_list(Preference_Array.get(i));
        }
    }
    /**
     * Binds the grid to the shared selectAppsArray in a five-column layout. A tap on a cell only
     * unchecks the matching box, and the box's listener then removes the entry from the list.
     */
    public void select_app_list() {


        Color_list = findViewById(R.id.Color_list);
        Color_list.hasFixedSize();

        // Five cells per row; with seven chosen shortcuts the grid shows a row of five and a row
        // of two.
        GridLayoutManager manager = new GridLayoutManager(SettingsShortcutsActivity.this, 5);
        Color_list.setLayoutManager(manager);
        settingselectlistadapter = new SettingSelectListAdapter(SettingsShortcutsActivity.this, selectAppsArray);
        Color_list.setAdapter(settingselectlistadapter);

        Color_list.addOnItemTouchListener(
                new RecyclerItemClickListener(SettingsShortcutsActivity.this, Color_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped position indexes selectAppsArray directly, which holds
                        // because the adapter displays that same list in the same order.
                        String appname = selectAppsArray.get(position).ApplicationName;
                        // Unchecking fires that box's listener, which removes the first entry with
                        // this name and notifies the adapter. A name that matches none of the
                        // branches leaves the list unchanged.
                        if (appname.equals("WiFi")){
                            check_wifi.setChecked(false);
                        }else if (appname.equals("MobileData")){
                            check_mobile_data.setChecked(false);
                        }else if (appname.equals("Flashlight")){
                            check_flash_light.setChecked(false);
                        }else if (appname.equals("GPS")){
                            check_gps.setChecked(false);
                        }else if (appname.equals("Rotation")){
                            check_rotation.setChecked(false);
                        }else if (appname.equals("Bluetooth")){
                            check_bluetooth.setChecked(false);
                        }else if (appname.equals("Airplane")){
                            check_flight_mode.setChecked(false);
                        }else if (appname.equals("Brightness")){
                            check_brightness.setChecked(false);
                        }else if (appname.equals("Sleep")){
                            check_sleep.setChecked(false);
                        }else if (appname.equals("Volume")){
                            check_volume.setChecked(false);
                        }else if (appname.equals("Ringtone")){
                            check_ringtone.setChecked(false);
                        }
                        // Refreshes the grid once more after the listener's removal, so the cell
                        // under the finger disappears even when no branch matched.
                        settingselectlistadapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
    }
    /**
     * Re-checks the box whose key equals the given name, and the listener of that box then adds
     * the grid entry. Names that are not shortcut keys, such as app names or an empty string, fall
     * through every branch and change nothing.
     */
    public void set_pref_list(String app_nm) {
        if (app_nm.equals("WiFi")){
            check_wifi.setChecked(true);
        }else if (app_nm.equals("MobileData")){
            check_mobile_data.setChecked(true);
        }else if (app_nm.equals("Flashlight")){
            check_flash_light.setChecked(true);
        }else if (app_nm.equals("GPS")){
            check_gps.setChecked(true);
        }else if (app_nm.equals("Rotation")){
            check_rotation.setChecked(true);
        }else if (app_nm.equals("Bluetooth")){
            check_bluetooth.setChecked(true);
        }else if (app_nm.equals("Airplane")){
            check_flight_mode.setChecked(true);
        }else if (app_nm.equals("Brightness")){
            check_brightness.setChecked(true);
        }else if (app_nm.equals("Sleep")){
            check_sleep.setChecked(true);
        }else if (app_nm.equals("Volume")){
            check_volume.setChecked(true);
        }else if (app_nm.equals("Ringtone")){
            check_ringtone.setChecked(true);
        }
    }
    /**
     * Decodes the bitmap for a shortcut key, using the same key-to-drawable pairs as the checkbox
     * listeners. Any name outside the eleven keys returns the WiFi bitmap that is decoded first as
     * the default.
     */
    public Bitmap get_icon(String app) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wifi);
        if (app.equals("WiFi")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wifi);
        }else if (app.equals("MobileData")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_network);
        }else if (app.equals("Flashlight")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tourch);
        }else if (app.equals("GPS")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gps);
        }else if (app.equals("Rotation")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate);
        }else if (app.equals("Bluetooth")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bt);
        }else if (app.equals("Airplane")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_airport);
        }else if (app.equals("Brightness")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_brigtness);
        }else if (app.equals("Sleep")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sleep);
        }else if (app.equals("Volume")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_equili);
        }else if (app.equals("Ringtone")){
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ringtone);
        }
        return icon;
    }
    /**
     * Builds the final list in two cases. If at least one shortcut is chosen, app names and
     * shortcut names are stored and sent to TaskbarService. If none is chosen, only the app names
     * are stored and PushNotification refreshes its notification. Either way the screen then
     * closes.
     */
    public void set_notification() {
        // The button lists are rebuilt from the grid on every save, so repeated saves don't
        // accumulate old names.
        Buttons_Name_list.clear();
        Buttons_Intent_list.clear();

        int columns;
        int bgcolor;
        int visibility;

        // Only a non-empty selection starts the taskbar service; the else branch never starts it.
        if (selectAppsArray.size()>0){

            Intent intent = new Intent(SettingsShortcutsActivity.this, TaskbarService.class);
            final SavedPreferences mpref = new SavedPreferences(SettingsShortcutsActivity.this);
            // The service is marked active in preferences before its intent is filled and started.
            mpref.set_service_act(true);
            for (int i = 0; i < selectAppsArray.size(); i++) {
                // Duplicate names are skipped, so [WiFi, GPS, WiFi] gives names [WiFi, GPS], each
                // with one intent entry.
                if (!Buttons_Name_list.contains(selectAppsArray.get(i).ApplicationName)) {
                    Buttons_Name_list.add(selectAppsArray.get(i).ApplicationName);
                    // Every shortcut is paired with the "TransparentActivity" string, which keeps
                    // the name and intent lists the same length.
                    Buttons_Intent_list.add("TransparentActivity");
                }
            }

            All_app_nm.clear();
            All_app_package.clear();
            // App entries come first and the shortcut entries follow. The combined name and
            // package lists stay index-aligned only while PushNotification returns name and
            // package lists of equal length.
            All_app_nm.addAll(PushNotification.get_AppNm_list(SettingsShortcutsActivity.this));
            All_app_package.addAll(PushNotification.get_AppPkg_list(SettingsShortcutsActivity.this));
            All_app_nm.addAll(Buttons_Name_list);
            All_app_package.addAll(Buttons_Intent_list);

            // The column count is capped at the number of entries. Example: 5 stored columns with
            // 3 entries gives 3 columns, and 4 columns with 10 entries stays 4.
            columns = mpref.getnumberofcolumn();
            int size = All_app_nm.size();
            if (columns>=size){
                columns = size;
            }
            int color = mpref.gettextcolor();
            visibility = mpref.getlableltextvisibility();
            bgcolor = mpref.getbgcolor();
            int textcolor;
            // A stored colour of 0 is taken to mean no colour has been chosen, so the text falls
            // back to black and the background below falls back to white.
            if (color == 0){
                textcolor = Color.BLACK;
            }else {
                textcolor = color;
            }
            if (bgcolor==0){
                bgcolor=Color.WHITE;
            }

            // Entries are joined with a trailing comma each, for example "Camera,WiFi,GPS,". This
            // is the string onCreate splits when the screen opens again.
            String values="";
            for (int i = 0; i < All_app_nm.size(); i++) {
                values = values + All_app_nm.get(i) + ",";
            }
            mpref.setsettingslist(values);

            // The package or intent strings are joined the same way into a separate preference, in
            // the same order as the names.
            String package_values="";
            for (int i = 0; i < All_app_package.size(); i++) {
                package_values = package_values + All_app_package.get(i) + ",";
            }
            mpref.set_package_intent_list(package_values);

            // The service receives the combined names and their package or intent strings under
            // these two keys, together with the column count, the colours and the label
            // visibility.
            intent.putStringArrayListExtra("packagenames", All_app_nm);
            intent.putStringArrayListExtra("activitynames", All_app_package);
            intent.putExtra("customcolor", true);
            intent.putExtra("numcolumns", columns);
            intent.putExtra("customcolorvalue", textcolor);
            intent.putExtra("bgcolor", textcolor);
            intent.putExtra("themeNum", bgcolor);
            intent.putExtra("visibility", visibility);
            // The service is started only after both preference strings have been written.
            startService(intent);

        }else {

            // No shortcut is selected, so only the PushNotification app lists are saved. This
            // drops any shortcut names from the stored string, and on the next open no box is
            // re-checked.
            SavedPreferences mpref = new SavedPreferences(SettingsShortcutsActivity.this);
            All_app_nm.clear();
            All_app_package.clear();
            All_app_nm.addAll(PushNotification.get_AppNm_list(SettingsShortcutsActivity.this));
            All_app_package.addAll(PushNotification.get_AppPkg_list(SettingsShortcutsActivity.this));

            String values="";
            for (int i = 0; i < All_app_nm.size(); i++) {
                values = values + All_app_nm.get(i) + ",";
            }
            mpref.setsettingslist(values);

            String package_values="";
            for (int i = 0; i < All_app_package.size(); i++) {
                package_values = package_values + All_app_package.get(i) + ",";
            }
            mpref.set_package_intent_list(package_values);
            // The notification is refreshed from the app-only lists using the static activity
            // reference.
            PushNotification.set_notification(settingsShortcutsActivity,true);
        }
        // Both branches end here, so saving always finishes this screen.
        BackScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ADS PROCESS
        AdMobConsent();
    }

    // ALL ADS PROCESS
    //region AdsProcess
    private void AdMobConsent() {
        // Ads are shown only when the stored remove-ads flag is off and the device is online;
        // otherwise the ad area is hidden. This runs on every resume, so a change to these flags
        // takes effect the next time the screen comes forward.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(SettingsShortcutsActivity.this)) {
                // Users flagged as EEA get ads only after consent has been recorded. Until then
                // the consent flow runs again instead of loading a banner.
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // GET CONSENT AGAIN
                        EUGeneralClass.DoConsentProcess(SettingsShortcutsActivity.this, SettingsShortcutsActivity.this);
                    }
                } else {
                    // LOAD ADS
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
        // The banner loads only when this stored flag is set; without it the ad area is hidden
        // just as it is for offline users.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Hides the ad container, which takes up no layout space while hidden.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads. It is
        // attached only when the stored flag asks for such ads.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        // The container is made visible again here, in case an earlier resume hid it.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(SettingsShortcutsActivity.this);
        // The banner size is an anchored adaptive size based on the current screen width, so it is
        // worked out again on every load.
        adView.setAdSize(getAdSize());

        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Old views are removed before the new banner is added, so repeated resumes keep only one
        // banner in the container.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Gives the adaptive banner size for the current orientation, using the configuration width in
     * dp.
     */
    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }
    //endregion

    @Override
    public void onBackPressed() {
        // The back press goes to the superclass first and then through BackScreen, so the open-ad
        // flag and the exit transition are set on this path as well.
        super.onBackPressed();

        BackScreen();
    }

    /**
     * Sets the global open-ad flag, finishes the activity, and then applies the exit transition.
     * The transition is called after finish so it animates this screen's close.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(SettingsShortcutsActivity.this);
    }
}
