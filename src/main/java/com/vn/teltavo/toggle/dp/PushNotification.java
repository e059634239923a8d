/*
 * Turns the saved toggle setup into work for the taskbar service and into lists for other screens.
 * Two comma-separated preference strings are read as parallel arrays: getsettingslist holds one
 * name per slot and get_package_intent_list holds the matching intent. An intent value of
 * TransparentActivity marks a built-in toggle; any other value marks an app whose package name is
 * the paired entry. set_notification packs both arrays and the stored styling into an Intent and
 * starts or stops TaskbarService, while the get_ methods filter the same pairs by that marker.
 * Each call reads SavedPreferences afresh, so the results reflect whatever was saved last.
 */
package com.vn.teltavo.toggle.dp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.vn.teltavo.toggle.dp.model.IgnoreAppsDetail;
import com.vn.teltavo.toggle.dp.model.SettingsSelectedApp;

import java.util.ArrayList;
import java.util.List;

public class PushNotification {

    /**
     * When set_action is true, the service is started or refreshed from preferences and recorded
     * as running. When it is false, the service is stopped and recorded as stopped.
     * set_service_act is written after the start or stop call.
     */
    public static void set_notification(Activity Act, boolean set_action) {
        ArrayList<String> PackageNamelist = new ArrayList<>();
        ArrayList<String> ActivityNamelist = new ArrayList<>();

        if (set_action) {
            SavedPreferences preferences = new SavedPreferences(Act);
            String set_nm = preferences.getsettingslist();
            // This path has no empty-string check, unlike the get_ methods. String.split on an
            // empty string returns one empty element, so an empty settings list still sends a list
            // of size 1.
            String[] settings = set_nm.split(",");
            for (int i = 0; i < settings.length; i++) {
                PackageNamelist.add(settings[i]);
            }
            String act_nm = preferences.get_package_intent_list();
            String[] act_list = act_nm.split(",");
            for (int i = 0; i < act_list.length; i++) {
                ActivityNamelist.add(act_list[i]);
            }
            // The column count is capped by the number of entries. Example: with 6 columns stored
            // and 4 saved entries, slot is min(6, 4) = 4.
            int col = preferences.getnumberofcolumn();
            int row = PackageNamelist.size();
            int slot = (col < row) ? col : row;
            int extracolor = preferences.gettextcolor();
            int visibilty = preferences.getlableltextvisibility();
            int bgcolor = preferences.getbgcolor();
            // A stored 0, which as a colour int is transparent black, is treated as unset and
            // replaced by opaque black text and a white background.
            if (extracolor == 0) {
                extracolor = Color.BLACK;
            }
            if (bgcolor == 0) {
                bgcolor = Color.WHITE;
            }

            Intent mIntent = new Intent(Act, TaskbarService.class);
            mIntent.putStringArrayListExtra("packagenames", PackageNamelist);
            mIntent.putStringArrayListExtra("activitynames", ActivityNamelist);
            mIntent.putExtra("customcolor", true);
            mIntent.putExtra("numcolumns", slot);
            mIntent.putExtra("customcolorvalue", extracolor);
            mIntent.putExtra("bgcolor", extracolor);
            mIntent.putExtra("themeNum", bgcolor);
            mIntent.putExtra("visibility", visibilty);
            Act.startService(mIntent);
            preferences.set_service_act(true);
        } else {
            Act.stopService(new Intent(Act, TaskbarService.class));
            SavedPreferences preferences = new SavedPreferences(Act);
            preferences.set_service_act(false);
        }

    }


    /**
     * Builds app entries from pairs whose intent is not TransparentActivity, looking up icon and
     * label through PackageManager. A package that cannot be found leaves those fields unset but
     * is still added with is_select true.
     */
    public static List<IgnoreAppsDetail> get_pref_app_list(Activity Act) {
        List<IgnoreAppsDetail> appDetails = new ArrayList<>();

        SavedPreferences preferences = new SavedPreferences(Act);
        String set_nm = preferences.getsettingslist();
        if (!set_nm.equals("")) {
            String[] settings = set_nm.split(",");
            String act_nm = preferences.get_package_intent_list();
            String[] act_list = act_nm.split(",");
            // The loop is bounded by the intent array and indexes settings with the same i. Both
            // strings must therefore hold the same number of entries; a shorter settings list
            // makes settings[i] throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < act_list.length; i++) {
                if (!act_list[i].equals("TransparentActivity")) {
                    IgnoreAppsDetail detail = new IgnoreAppsDetail();
                    detail.Appid = 0;
                    detail.PackageName = settings[i];
                    try {
                        detail.icon = Act.getPackageManager().getApplicationIcon(settings[i]);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    PackageManager pm = Act.getPackageManager();

                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(settings[i], 0);
                        detail.ApplicationName = pm.getApplicationLabel(ai).toString();
                    } catch (PackageManager.NameNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    detail.is_select = true;
                    appDetails.add(detail);
                }
            }

        }
        return appDetails;
    }

    /**
     * Returns the settings entries paired with TransparentActivity, i.e. the toggle names passed
     * to get_toggle_icon.
     */
    public static List<String> get_Settings_nm_list(Activity Act) {
        List<String> settings_Nm = new ArrayList<>();

        SavedPreferences preferences = new SavedPreferences(Act);
        String set_nm = preferences.getsettingslist();
        if (!set_nm.equals("")) {
            String[] settings = set_nm.split(",");
            String act_nm = preferences.get_package_intent_list();
            String[] act_list = act_nm.split(",");
            // Example: settings "WiFi,GPS,p" with intents
            // "TransparentActivity,TransparentActivity,q" gives [WiFi, GPS].
            for (int i = 0; i < act_list.length; i++) {
                if (act_list[i].equals("TransparentActivity")) {
                    settings_Nm.add(settings[i]);
                }
            }
        }
        return settings_Nm;
    }

    /**
     * Adds one TransparentActivity string per toggle pair, so its size equals that of
     * get_Settings_nm_list and position k lines up with the k-th toggle name.
     */
    public static List<String> get_Settings_Intent_list(Activity Act) {
        List<String> settings_Intent = new ArrayList<>();

        SavedPreferences preferences = new SavedPreferences(Act);
        String set_nm = preferences.getsettingslist();
        if (!set_nm.equals("")) {
            String act_nm = preferences.get_package_intent_list();
            String[] act_list = act_nm.split(",");
            for (int i = 0; i < act_list.length; i++) {
                if (act_list[i].equals("TransparentActivity")) {
                    settings_Intent.add(act_list[i]);
                }
            }
        }
        return settings_Intent;
    }


    /**
     * Settings-side entries (package names) of the app pairs, in saved order. Element k pairs with
     * element k of get_AppPkg_list.
     */
    public static List<String> get_AppNm_list(Activity Act) {
        List<String> AppNm = new ArrayList<String>();

        SavedPreferences preferences = new SavedPreferences(Act);
        String set_nm = preferences.getsettingslist();
        if (!set_nm.equals("")) {
            String[] settings = set_nm.split(",");
            String act_nm = preferences.get_package_intent_list();
            String[] act_list = act_nm.split(",");
            for (int i = 0; i < act_list.length; i++) {
                if (!act_list[i].equals("TransparentActivity")) {
                    AppNm.add(settings[i]);
                }
            }
        }
        return AppNm;
    }


    /**
     * Intent-side entries of the app pairs, so element k is the intent name for element k of
     * get_AppNm_list.
     */
    public static List<String> get_AppPkg_list(Activity Act) {
        List<String> AppPkg = new ArrayList<String>();
        SavedPreferences preferences = new SavedPreferences(Act);
        String set_nm = preferences.getsettingslist();
        if (!set_nm.equals("")) {
            String act_nm = preferences.get_package_intent_list();
            String[] act_list = act_nm.split(",");
            for (int i = 0; i < act_list.length; i++) {
                if (!act_list[i].equals("TransparentActivity")) {
                    AppPkg.add(act_list[i]);
                }
            }
        }
        return AppPkg;
    }


    /**
     * Uses the same empty check and parallel-array pairing as the other get_ methods, and adds
     * every intent name to allPkgNm, whatever its kind.
     */
    public static void get_Full_list(Activity Act) {
        List<String> allPkgNm = new ArrayList<String>();
        List<SettingsSelectedApp> settings_List = new ArrayList<>();
        List<IgnoreAppsDetail> appDetails = new ArrayList<>();

        SavedPreferences preferences = new SavedPreferences(Act);
        String set_nm = preferences.getsettingslist();
        if (!set_nm.equals("")) {
            String[] settings = set_nm.split(",");
            String act_nm = preferences.get_package_intent_list();
            String[] act_list = act_nm.split(",");
            for (int i = 0; i < act_list.length; i++) {
                allPkgNm.add(act_list[i]);
                // Each pair is split by its intent name. Toggles get a drawable from
                // get_toggle_icon; other entries are resolved through PackageManager as in
                // get_pref_app_list.
                if (act_list[i].equals("TransparentActivity")) {
                    SettingsSelectedApp detail = new SettingsSelectedApp();
                    detail.icon = get_toggle_icon(settings[i]);
                    detail.ApplicationName = settings[i];
                    settings_List.add(detail);
                } else {
                    IgnoreAppsDetail detail = new IgnoreAppsDetail();
                    detail.Appid = 0;
                    detail.PackageName = settings[i];
                    try {
                        detail.icon = Act.getPackageManager().getApplicationIcon(settings[i]);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    PackageManager pm = Act.getPackageManager();

                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(settings[i], 0);
                        detail.ApplicationName = pm.getApplicationLabel(ai).toString();
                    } catch (PackageManager.NameNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    detail.is_select = true;
                    appDetails.add(detail);
                }
            }

        }
    }

    /**
     * Maps a toggle name to its drawable id by exact, case-sensitive match. Any unknown name,
     * including a different casing such as "wifi", falls back to the WiFi drawable that is set as
     * the default.
     */
    public static int get_toggle_icon(String app_nm) {
        int img_icon = R.drawable.ic_wifi;
        if (app_nm.equals("WiFi")) {
            img_icon = R.drawable.ic_wifi;
        } else if (app_nm.equals("MobileData")) {
            img_icon = R.drawable.ic_network;
        } else if (app_nm.equals("Flashlight")) {
            img_icon = R.drawable.ic_tourch;
        } else if (app_nm.equals("GPS")) {
            img_icon = R.drawable.ic_gps;
        } else if (app_nm.equals("Rotation")) {
            img_icon = R.drawable.ic_rotate;
        } else if (app_nm.equals("Bluetooth")) {
            img_icon = R.drawable.ic_bt;
        } else if (app_nm.equals("Airplane")) {
            img_icon = R.drawable.ic_airport;
        } else if (app_nm.equals("Brightness")) {
            img_icon = R.drawable.ic_brigtness;
        } else if (app_nm.equals("Sleep")) {
            img_icon = R.drawable.ic_sleep;
        } else if (app_nm.equals("Volume")) {
            img_icon = R.drawable.ic_equili;
        } else if (app_nm.equals("Ringtone")) {
            img_icon = R.drawable.ic_ringtone;
        }
        return img_icon;
    }

}
