package com.vn.teltavo.toggle.dp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Toasts, the connectivity check and the ads-consent step shared by the screens.
 */
public class EUGeneralClass {

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Consent for EEA users, in place of the ad service's consent form: asks once whether ads may
     * be personalised. The answer is stored with ADS_CONSENT_SET, so the screens load ads from
     * then on, non-personalised ones when the user said no.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.app_name))
                .setMessage("May the ads shown in this app be personalised to your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> SaveConsent(false))
                .setNegativeButton("No", (dialog, which) -> SaveConsent(true))
                .show();
    }

    private static void SaveConsent(boolean non_personalize) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
