/*
 * Robolectric tests for SettingsNotifyActivity, the settings hub that leads to the other screens
 * and holds the column-count picker. Each test writes SavedPreferences values or FastSave flags,
 * builds the activity with open(), then clicks views and checks the next started activity or
 * service, toasts, dialogs and stored values. The helpers opened(), columnDialog() and count()
 * wrap a click and the inspection that follows it, so a test reads as a sequence of taps. Every
 * test writes the flags it depends on before calling open(), so they are in place when the
 * activity is created.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsNotifyActivityTest {

    /**
     * Application of the current Robolectric environment; its shadow records services the activity
     * starts.
     */
    Application app;
    /**
     * Opened over the same application as the activity, so values the activity saves can be read
     * back here and values written here are seen by the activity.
     */
    SavedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new SavedPreferences(app);
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so its views and
     * click listeners are ready when it is returned.
     */
    SettingsNotifyActivity open() {
        return Robolectric.buildActivity(SettingsNotifyActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so successive calls see each click's
     * start in turn; if the click started nothing it returns null and getComponent() throws a
     * NullPointerException.
     */
    String opened(SettingsNotifyActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the most recently shown dialog, which is taken to be the picker that the
     * max_toggle_list click opened.
     */
    Dialog columnDialog(SettingsNotifyActivity activity) {
        activity.findViewById(R.id.max_toggle_list).performClick();
        return ShadowDialog.getLatestDialog();
    }

    String count(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.number_txt)).getText().toString();
    }

    /**
     * Walks the hub from end to end: three navigation rows, the column picker with save, and the
     * back button.
     */
    @Test
    public void hubOpensItsScreensAndSavesTheColumnCount() {
        // One saved toggle and one intent entry, kept in step, give the hub a list to rebuild the
        // bar from when the column count is saved.
        preferences.setsettingslist("WiFi,");
        preferences.set_package_intent_list("TransparentActivity,");
        SettingsNotifyActivity activity = open();
        assertEquals(AddIgnoreListActivity.class.getName(), opened(activity, R.id.notification_apps));
        assertEquals(RearrangeOrderActivity.class.getName(), opened(activity, R.id.notification_toggle));
        assertEquals(SettingsShortcutsActivity.class.getName(), opened(activity, R.id.notification_shortcuts));

        // With no stored count the picker shows 5; one plus and OK must store 6, start
        // TaskbarService, toast the success text and dismiss the dialog.
        Dialog dialog = columnDialog(activity);
        assertEquals("5", count(dialog));
        dialog.findViewById(R.id.plus_btn).performClick();
        dialog.findViewById(R.id.btn_set_ok).performClick();
        assertEquals(6, preferences.getnumberofcolumn());
        assertEquals(TaskbarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Notification Updated set successfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The back arrow finishes the hub rather than starting another screen.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void columnCountStaysWithinThreeToTenAndCloseKeepsIt() {
        // Starts at the lower bound, so the minus click below can't go lower.
        preferences.setnumberofcolumn(3);
        SettingsNotifyActivity activity = open();
        Dialog dialog = columnDialog(activity);
        // At 3, minus leaves the count at 3 and shows the minimum warning instead.
        dialog.findViewById(R.id.minus_btn).performClick();
        assertEquals("3", count(dialog));
        assertEquals("Please enter minimum number of column!", ShadowToast.getTextOfLatestToast());
        // Eight clicks would take 3 to 11, but the count stops at 10 after seven, and the eighth
        // shows the maximum warning.
        for (int i = 0; i < 8; i++) {
            dialog.findViewById(R.id.plus_btn).performClick();
        }
        assertEquals("10", count(dialog));
        assertEquals("Please enter maximum number of column!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btn_set_close).performClick();
        // Close discards the edited value: the stored count stays 3, and a new picker from the
        // same activity shows 3 again.
        assertEquals(3, preferences.getnumberofcolumn());
        assertEquals("3", count(columnDialog(activity)));
    }

    @Test
    public void storeUserWithoutAnAdStillReachesEveryScreenAndLeaves() {
        // The store-user flag makes the ad area visible; no interstitial is set here, so each
        // click must start its screen directly.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        SettingsNotifyActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(AddIgnoreListActivity.class.getName(), opened(activity, R.id.notification_apps));
        assertEquals(RearrangeOrderActivity.class.getName(), opened(activity, R.id.notification_toggle));
        assertEquals(SettingsShortcutsActivity.class.getName(), opened(activity, R.id.notification_shortcuts));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOpensWhenALoadedAdFailsToShow() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        SettingsNotifyActivity activity = open();
        // The fake keeps the callback it is given and, when shown, reports a failure at once; the
        // activity must register the callback before show(), or the fake throws a
        // NullPointerException. The click must still start RearrangeOrderActivity.
        activity.ad_mob_interstitial = new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError("not shown"));
            }
        };
        assertEquals(RearrangeOrderActivity.class.getName(), opened(activity, R.id.notification_toggle));
    }

    @Test
    public void everyScreenKeepsOneBannerHoweverOftenItResumes() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // Each of the five screens is created, paused and resumed; ad_layout must still hold
        // exactly one child, so resuming doesn't add a second banner.
        for (Class<? extends Activity> screen : Arrays.asList(SettingsNotifyActivity.class, AddIgnoreListActivity.class,
                RearrangeOrderActivity.class, SettingsShortcutsActivity.class, NotificationDesignActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().pause().resume().get();
            assertEquals(screen.getSimpleName(), 1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    @Test
    public void eeaUserIsAskedForConsentOnce() {
        // The EEA flag makes the activity show a consent AlertDialog while it is created.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        open();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main looper by the negative button before the consent flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // The count of shown dialogs is taken before a second open(); if it is unchanged, the
        // stored consent kept the prompt from showing again.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void removedAdsOrOfflineHideTheAdArea() {
        // The ad area is hidden when REMOVE_ADS is set, and also when REMOVE_ADS is clear but
        // there is no network.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, open().findViewById(R.id.ad_layout).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A null active NetworkInfo makes the device look offline to the activity created next.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open().findViewById(R.id.ad_layout).getVisibility());
    }
}
