package com.vn.teltavo.toggle.dp;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Readies FastSave before any screen reads it, whichever screen starts first.
 */
public class ToggleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
