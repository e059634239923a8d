/*
 * Plain holder pairing a display name with an icon resource id.
 */
package com.vn.teltavo.toggle.dp.model;

public class SettingsSelectedApp {

    public String ApplicationName = "";
    public int icon = 0;

}
