/*
 * Resolves the package's launcher intent through the package manager and checks that StartActivity
 * is its one match. The activity is then built from the resolved component, and its two rows must
 * open SettingsNotifyActivity and NotificationDesignActivity, so the test fails if the manifest
 * entry or the row targets change.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Switch;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherOpensStartActivityAndItsTwoScreens() throws Exception {
        // setPackage limits the query to this app, so one match means exactly one launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        String launcherClass = found.get(0).activityInfo.name;
        assertEquals(StartActivity.class.getName(), launcherClass);

        // The intent names the resolved package and class, the component that a launcher tap would
        // start.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class,
                new Intent().setClassName(found.get(0).activityInfo.packageName, launcherClass)).setup().get();
        // Only the presence of the service switch is checked; its state isn't.
        Switch service_switch = activity.findViewById(R.id.service_switch);
        assertNotNull(service_switch);

        activity.findViewById(R.id.notification_settings).performClick();
        assertEquals(SettingsNotifyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.notification_design).performClick();
        assertEquals(NotificationDesignActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
