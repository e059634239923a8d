/*
 * Robolectric tests for SettingsShortcutsActivity, where system toggles are ticked to add them to
 * the notification bar. setUp stores one app entry and its intent entry, and the tests check three
 * things. Ticking boxes fills the static grid Color_list and the list selectAppsArray, which the
 * tests read directly from the class. Tapping a grid cell unticks its box. Saving appends the
 * ticked toggles after the app entries, starts TaskbarService with the same lists and finishes.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsShortcutsActivityTest {

    Application app;
    SavedPreferences preferences;

    /**
     * Both lists end in a comma and are kept index for index: package com.example.alpha pairs with
     * activity com.example.alpha.Main.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new SavedPreferences(app);
        preferences.setsettingslist("com.example.alpha,");
        preferences.set_package_intent_list("com.example.alpha.Main,");
    }

    SettingsShortcutsActivity open() {
        return Robolectric.buildActivity(SettingsShortcutsActivity.class).setup().get();
    }

    /**
     * The generic findViewById infers CheckBox from the return type, so no cast is needed.
     */
    CheckBox box(SettingsShortcutsActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void chosenTogglesAreSavedAfterTheAppsAndStartTheBar() {
        SettingsShortcutsActivity activity = open();
        box(activity, R.id.check_volume).setChecked(true);
        box(activity, R.id.check_wifi).setChecked(true);
        // Two ticked boxes give two grid items; the app entry from setUp isn't counted in the
        // grid.
        assertEquals(2, SettingsShortcutsActivity.Color_list.getAdapter().getItemCount());
        activity.findViewById(R.id.save_btn).performClick();

        // Toggles follow the existing app entry, here Volume then WiFi, and each pairs with
        // TransparentActivity in the intent list, the activity that runs a toggle by its name.
        assertEquals("com.example.alpha,Volume,WiFi,", preferences.getsettingslist());
        assertEquals("com.example.alpha.Main,TransparentActivity,TransparentActivity,", preferences.get_package_intent_list());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TaskbarService.class.getName(), service.getComponent().getClassName());
        // The extras hold the comma lists split into items with no empty trailing item: three
        // names, three activities, and numcolumns 3.
        assertEquals(new ArrayList<>(Arrays.asList("com.example.alpha", "Volume", "WiFi")), service.getStringArrayListExtra("packagenames"));
        assertEquals(new ArrayList<>(Arrays.asList("com.example.alpha.Main", "TransparentActivity", "TransparentActivity")), service.getStringArrayListExtra("activitynames"));
        assertEquals(3, service.getIntExtra("numcolumns", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAGridCellUnchecksItsToggle() {
        SettingsShortcutsActivity activity = open();
        box(activity, R.id.check_gps).setChecked(true);
        box(activity, R.id.check_sleep).setChecked(true);
        // Finds the grid row labelled GPS and taps it with the helpers from
        // AddIgnoreListActivityTest; that must untick GPS and leave only Sleep selected.
        AddIgnoreListActivityTest.tap(SettingsShortcutsActivity.Color_list, AddIgnoreListActivityTest.row(SettingsShortcutsActivity.Color_list, "GPS"));
        assertFalse(box(activity, R.id.check_gps).isChecked());
        assertEquals(1, SettingsShortcutsActivity.selectAppsArray.size());
        assertEquals("Sleep", SettingsShortcutsActivity.selectAppsArray.get(0).ApplicationName);
    }

    @Test
    public void savedTogglesAreCheckedOnOpeningAndNoneChosenKeepsTheApps() {
        // Stored toggle names decide which boxes start ticked; Airplane maps to the
        // check_flight_mode box.
        preferences.setsettingslist("com.example.alpha,Ringtone,Airplane,");
        preferences.set_package_intent_list("com.example.alpha.Main,TransparentActivity,TransparentActivity,");
        SettingsShortcutsActivity activity = open();
        assertTrue(box(activity, R.id.check_ringtone).isChecked());
        assertTrue(box(activity, R.id.check_flight_mode).isChecked());
        assertFalse(box(activity, R.id.check_wifi).isChecked());
        assertEquals(2, SettingsShortcutsActivity.selectAppsArray.size());

        // With every toggle unticked, saving keeps the app entry in both lists and in the service
        // extra rather than clearing them.
        box(activity, R.id.check_ringtone).setChecked(false);
        box(activity, R.id.check_flight_mode).setChecked(false);
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("com.example.alpha,", preferences.getsettingslist());
        assertEquals("com.example.alpha.Main,", preferences.get_package_intent_list());
        assertEquals(new ArrayList<>(Arrays.asList("com.example.alpha")), shadowOf(app).getNextStartedService().getStringArrayListExtra("packagenames"));
        assertTrue(activity.isFinishing());
    }
}
