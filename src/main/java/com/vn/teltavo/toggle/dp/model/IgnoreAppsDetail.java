/*
 * Plain holder of an app's names, drawable icon, id and selection flag, defaulting empty.
 */
package com.vn.teltavo.toggle.dp.model;

import android.graphics.drawable.Drawable;

public class IgnoreAppsDetail {
    public String PackageName = "";
    public String ApplicationName = "";
    public Drawable icon = null;
    public int Appid = 0;
    public boolean is_select = false;
}
