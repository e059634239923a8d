/*
 * Robolectric tests of the notification grid that TaskbarService posts. Each test writes the two
 * parallel preference lists and starts the bar through StartActivity's switch or
 * PushNotification.set_notification. It then runs the service with the start intent that was
 * recorded, as the system would. The notification's RemoteViews are inflated into real views to
 * check rows, cells, labels, colours and click intents. installApp, runService,
 * runServiceNotification and inflate are static because the other test classes reuse them.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {

    /**
     * The package and launcher activity of the single fake app that setUp installs.
     */
    static final String PKG = "com.example.notes";
    static final String ACT = "com.example.notes.MainActivity";

    Application app;
    SavedPreferences preferences;

    /** Installs an app with a launcher activity, as the pickers find it. */
    static void installApp(String pkg, String activity, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The icon is set so that app cells have a drawable to show.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new SavedPreferences(app);
        installApp(PKG, ACT, "Notes");
    }

    /** The bar that the service posts when run with the intent the app last started it with. */
    static Notification runServiceNotification() {
        return shadowOf(runService()).getLastForegroundNotification();
    }

    /** Runs the service with the intent the app last started it with, as the system would. */
    static TaskbarService runService() {
        // getNextStartedService takes the recorded intent off the queue, so each call needs a new
        // start before it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaskbarService.class.getName(), started.getComponent().getClassName());
        // The service is created and then given one start command with flags 0 and start id 1, as
        // the system would deliver.
        return Robolectric.buildService(TaskbarService.class, started).create().startCommand(0, 1).get();
    }

    static ViewGroup inflate(RemoteViews views) {
        Context context = RuntimeEnvironment.getApplication();
        // apply inflates the RemoteViews into real views. The FrameLayout parent supplies layout
        // params.
        return (ViewGroup) views.apply(context, new FrameLayout(context));
    }

    void save(String settings, String intents) {
        preferences.setsettingslist(settings);
        preferences.set_package_intent_list(intents);
    }

    @Test
    public void switchTurnsTheBarOnAndOff() {
        // Three entries: two toggles paired with TransparentActivity and one app paired with its
        // launcher activity.
        save("WiFi,Flashlight," + PKG + ",", "TransparentActivity,TransparentActivity," + ACT + ",");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Switch service_switch = activity.findViewById(R.id.service_switch);
        // Nothing is saved as running yet, so the switch opens unchecked.
        assertFalse(service_switch.isChecked());

        service_switch.setChecked(true);
        TaskbarService service = runService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The service runs in the foreground under notification id 6644.
        assertEquals(6644, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(preferences.get_service_act());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("NotificationTaskbar", notification.getChannelId());
        // The service also creates the channel it posts on.
        assertNotNull(manager.getNotificationChannel("NotificationTaskbar"));
        // A new StartActivity reads the saved flag, so it shows the bar as on.
        assertTrue(Robolectric.buildActivity(StartActivity.class).setup().get().service_switch.isChecked());
        // Ongoing and no-clear keep the bar from being swiped or cleared. The mask keeps only
        // these two bits.
        int flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        assertEquals(flags, notification.flags & flags);

        service_switch.setChecked(false);
        // Turning the switch off stops the service and saves the flag as off.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(TaskbarService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(preferences.get_service_act());
        assertFalse(Robolectric.buildActivity(StartActivity.class).setup().get().service_switch.isChecked());
    }

    /** One row of cells of an inflated notification view. */
    static ViewGroup row(ViewGroup layout, int index) {
        return (ViewGroup) layout.getChildAt(index);
    }

    @Test
    public void gridHasNumcolumnsCellsARowAndTheCollapsedViewOnlyTheFirstRow() {
        // Seven toggles in 3 columns need 3 rows (3 + 3 + 1). The last row holds "Airplane"
        // followed by two blank cells.
        save("WiFi,MobileData,Flashlight,GPS,Rotation,Bluetooth,Airplane,", "TransparentActivity,TransparentActivity,TransparentActivity,TransparentActivity,TransparentActivity,TransparentActivity,TransparentActivity,");
        preferences.setnumberofcolumn(3);
        PushNotification.set_notification(Robolectric.buildActivity(StartActivity.class).setup().get(), true);
        Notification notification = runServiceNotification();

        ViewGroup expanded = inflate(notification.bigContentView);
        assertEquals(3, expanded.getChildCount());
        assertEquals(3, row(expanded, 2).getChildCount());
        assertEquals("Airplane", ((TextView) row(expanded, 2).getChildAt(0).findViewById(R.id.app_text)).getText().toString());
        // Cells past the last entry are still present but carry empty labels.
        assertEquals("", ((TextView) row(expanded, 2).getChildAt(1).findViewById(R.id.app_text)).getText().toString());
        ViewGroup collapsed = inflate(notification.contentView);
        // The collapsed view holds only the first row, which starts with "WiFi".
        assertEquals(1, collapsed.getChildCount());
        assertEquals("WiFi", ((TextView) row(collapsed, 0).getChildAt(0).findViewById(R.id.app_text)).getText().toString());

        // Fewer entries than columns: the columns shrink to the entries.
        save("WiFi,GPS,", "TransparentActivity,TransparentActivity,");
        // Two entries with 5 columns give one row of 2 cells, not 5.
        preferences.setnumberofcolumn(5);
        PushNotification.set_notification(Robolectric.buildActivity(StartActivity.class).setup().get(), true);
        expanded = inflate(runServiceNotification().bigContentView);
        assertEquals(1, expanded.getChildCount());
        assertEquals(2, row(expanded, 0).getChildCount());
    }

    @Test
    public void toggleCellOpensTransparentActivityAndAppCellOpensTheApp() {
        // Cell 0 is the WiFi toggle and cell 1 is the Notes app.
        save("WiFi," + PKG + ",", "TransparentActivity," + ACT + ",");
        PushNotification.set_notification(Robolectric.buildActivity(StartActivity.class).setup().get(), true);
        ViewGroup cells = row(inflate(runServiceNotification().contentView), 0);

        cells.getChildAt(0).performClick();
        Intent toggle = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), toggle.getComponent().getClassName());
        // The toggle's name travels to TransparentActivity as the intent action.
        assertEquals("WiFi", toggle.getAction());

        View appCell = cells.getChildAt(1);
        assertEquals("Notes", ((TextView) appCell.findViewById(R.id.app_text)).getText().toString());
        assertNotNull(((android.widget.ImageView) appCell.findViewById(R.id.app_icon)).getDrawable());
        appCell.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The app cell launches the saved launcher activity of the package.
        assertEquals(new ComponentName(PKG, ACT), opened.getComponent());
    }

    @Test
    public void labelsAndBackgroundFollowTheDesign() {
        save("WiFi,", "TransparentActivity,");
        PushNotification.set_notification(Robolectric.buildActivity(StartActivity.class).setup().get(), true);
        ViewGroup layout = inflate(runServiceNotification().contentView);
        // With no saved design the background is white and labels have a visible size.
        assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
        assertTrue(((TextView) row(layout, 0).getChildAt(0).findViewById(R.id.app_text)).getTextSize() > 0);

        // A label visibility of 0 makes the label text size 0 and keeps the cells.
        preferences.setlableltextvisibility(0);
        preferences.setbgcolor(Color.RED);
        PushNotification.set_notification(Robolectric.buildActivity(StartActivity.class).setup().get(), true);
        layout = inflate(runServiceNotification().contentView);
        assertEquals(Color.RED, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(0f, ((TextView) row(layout, 0).getChildAt(0).findViewById(R.id.app_text)).getTextSize(), 0f);
    }

    @Test
    public void emptyListPostsNoNotification() {
        // Nothing was saved, so the service posts no notification.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.service_switch.setChecked(true);
        assertNull(runServiceNotification());
    }

    @Test
    public void appNoLongerInstalledEndsTheGridBeforeIt() {
        // The uninstalled package stops the grid at its position: WiFi shows, then a blank cell,
        // and GPS does not take that place.
        save("WiFi,com.example.gone,GPS,", "TransparentActivity,com.example.gone.Main,TransparentActivity,");
        PushNotification.set_notification(Robolectric.buildActivity(StartActivity.class).setup().get(), true);
        ViewGroup cells = row(inflate(runServiceNotification().contentView), 0);
        assertEquals("WiFi", ((TextView) cells.getChildAt(0).findViewById(R.id.app_text)).getText().toString());
        assertEquals("", ((TextView) cells.getChildAt(1).findViewById(R.id.app_text)).getText().toString());
    }
}
