/*
 * Wraps one private SharedPreferences file holding the notification's look and content: colors,
 * label visibility, column count, theme, flashlight and service state, and the two parallel lists
 * that give the button order. Each getter returns a fixed default when its key is absent. Each
 * setter writes through a single editor created in the constructor.
 */
package com.vn.teltavo.toggle.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class SavedPreferences {

    /**
     * Name of the preferences file; anything written with a different name would not be read back
     * here.
     */
    private String PREF_MANAGER_NAME = "notification_toggle";
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    int APP_STA = 0;

    public String theme_number = "theme_number";
    private String bgcolor = "bgcolor";
    private String text_color = "text_color";
    private String icon_color = "icon_color";
    private String lableltextvisibility = "lableltextvisibility";
    private String numberofcolumn = "numberofcolumn";
    private String settingslist = "settingslist";

    private String icon_number = "icon_number";
    private String icon_list = "icon_list";

    private String flash_light = "flash_light";

    private String service_act = "service_act";

    public SavedPreferences(Context context) {
        pref = context.getSharedPreferences(PREF_MANAGER_NAME, Context.MODE_PRIVATE);
        // One editor is reused by every setter; each setter commits right after its put, so
        // nothing stays pending between calls.
        editor = pref.edit();
    }

    public boolean getflash_light() {
        return pref.getBoolean(flash_light, false);
    }

    public void setflash_light(boolean data) {
        editor.putBoolean(flash_light, data);
        // commit writes synchronously and returns only after the value is stored, so a value set
        // just before a screen closes is already saved.
        editor.commit();
    }


    public int getbgcolor() {
        // Colors default to Color.TRANSPARENT, which is 0.
        return pref.getInt(bgcolor, Color.TRANSPARENT);
    }

    public void setbgcolor(int data) {
        editor.putInt(bgcolor, data);
        editor.commit();
    }


    public int gettextcolor() {
        return pref.getInt(text_color, Color.TRANSPARENT);
    }

    public void settextcolor(int data) {
        editor.putInt(text_color, data);
        editor.commit();
    }


    public int geticoncolor() {
        return pref.getInt(icon_color, Color.TRANSPARENT);
    }

    public void seticoncolor(int data) {
        editor.putInt(icon_color, data);
        editor.commit();
    }


    public int getlableltextvisibility() {
        // Defaults to 1 when never set.
        return pref.getInt(lableltextvisibility, 1);
    }

    public void setlableltextvisibility(int data) {
        editor.putInt(lableltextvisibility, data);
        editor.commit();
    }

    public int getnumberofcolumn() {
        // Defaults to five columns, the same count the rearrange grids use.
        return pref.getInt(numberofcolumn, 5);
    }

    public void setnumberofcolumn(int data) {
        editor.putInt(numberofcolumn, data);
        editor.commit();
    }

    public String getsettingslist() {
        // Returns the comma-joined button list; when nothing has been saved,
        // RearrangeOrderActivity treats the result as empty and builds no grids.
        return pref.getString(settingslist, "");
    }

    public void setsettingslist(String data) {
        editor.putString(settingslist, data);
        editor.commit();
    }

    public String get_icon_list() {
        // Kept under its own key: the package intent list is the one stored under icon_number.
        return pref.getString(icon_list, "0");
    }

    public void set_icon_list(String data_icon) {
        editor.putString(icon_list, data_icon);
        editor.commit();
    }

    public String get_package_intent_list() {
        // Each entry here lines up by index with the settingslist entries; an entry of
        // "TransparentActivity" marks a built-in toggle.
        return pref.getString(icon_number, "");
    }

    public void set_package_intent_list(String data_icon) {
        editor.putString(icon_number, data_icon);
        editor.commit();
    }

    public int getThemeNumber() {
        return pref.getInt(theme_number, 1);
    }

    public void setThemeNumber(int themenumber) {
        editor.putInt(theme_number, themenumber);
        editor.commit();
    }

    public boolean get_service_act() {
        return pref.getBoolean(service_act, false);
    }

    public void set_service_act(boolean data) {
        editor.putBoolean(service_act, data);
        editor.commit();
    }
}
