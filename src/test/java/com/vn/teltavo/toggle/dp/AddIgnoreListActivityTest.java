/*
 * Robolectric tests of the app picker. Two fake launcher apps are installed, and the saved lists
 * hold the single toggle "WiFi". Ticking a box adds the app to the Color_list grid. Unticking the
 * box or tapping the grid cell removes it. Search filters rows by name. Saving writes the picked
 * packages and their launcher activities ahead of the existing entries in both parallel lists,
 * starts TaskbarService and finishes the screen. The activity's static fields are read directly,
 * so each test opens a fresh activity before using them.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddIgnoreListActivityTest {

    Application app;
    SavedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new SavedPreferences(app);
        // AsyncTasks run inline on the calling thread, so the app list has finished loading when
        // setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationBarTest.installApp("com.example.alpha", "com.example.alpha.Main", "Alpha");
        NotificationBarTest.installApp("com.example.beta", "com.example.beta.Main", "Beta");
        // The two lists pair by index: entry i of the settings list goes with entry i of the
        // intent list, and each entry ends with a comma.
        preferences.setsettingslist("WiFi,");
        preferences.set_package_intent_list("TransparentActivity,");
    }

    AddIgnoreListActivity open() {
        AddIgnoreListActivity activity = Robolectric.buildActivity(AddIgnoreListActivity.class).setup().get();
        // Runs the work posted to the main looper, such as adapter updates, before the test
        // inspects the lists.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The app list's row showing this app name, laid out as on screen. */
    static View row(RecyclerView list, String name) {
        // Measure and lay out by hand so rows exist as children. A 480 by 2000 pixel area holds
        // every row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(R.id.application_name);
            // The fallback lets the same helper search the picked-apps grid, whose cells have no
            // application_name view.
            if (label == null) {
                label = child.findViewById(R.id.app_name);
            }
            if (name.contentEquals(label.getText())) {
                return child;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** Ticks or unticks an app's box as the user's finger does. */
    static void tick(AddIgnoreListActivity activity, String name) {
        CheckBox box = row(AddIgnoreListActivity.rv_ignore_list, name).findViewById(R.id.check_ignore_app);
        // The box is held pressed during the click, as under a finger, rather than having its
        // checked state set directly.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    /** Taps a cell of a RecyclerView grid. */
    static void tap(RecyclerView grid, View cell) {
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the grid, so this is the cell's centre in the
        // coordinates that the grid's touch events use.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // A down and an up at the same point 10 ms apart reads to GestureDetector as a single tap,
        // far inside the long-press timeout.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    int picked() {
        // The number of apps picked so far is the item count of the picked grid.
        return AddIgnoreListActivity.Color_list.getAdapter().getItemCount();
    }

    @Test
    public void pickedAppIsSavedAheadOfTheTogglesAndStartsTheBar() {
        AddIgnoreListActivity activity = open();
        tick(activity, "Beta");
        assertEquals(1, picked());
        activity.findViewById(R.id.save_btn).performClick();

        // The picked package goes in front of the toggle: "com.example.beta," then "WiFi,", and
        // the intent list pairs it with "com.example.beta.Main,".
        assertEquals("com.example.beta,WiFi,", preferences.getsettingslist());
        assertEquals("com.example.beta.Main,TransparentActivity,", preferences.get_package_intent_list());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TaskbarService.class.getName(), service.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList("com.example.beta", "WiFi")), service.getStringArrayListExtra("packagenames"));
        // The start intent carries the entries in order plus a column count, which is 2 for these
        // two entries.
        assertEquals(2, service.getIntExtra("numcolumns", 0));
        // The service flag is saved as on, so StartActivity's switch opens checked.
        assertTrue(preferences.get_service_act());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersByNameAndPicksTheAppTicked() {
        AddIgnoreListActivity activity = open();
        // "BET" matches "Beta" whatever the case, leaving one row.
        AddIgnoreListActivity.searchView.setQuery("BET", false);
        assertEquals(1, AddIgnoreListActivity.rv_ignore_list.getAdapter().getItemCount());
        tick(activity, "Beta");
        // Beta is row 0 of the filtered list, and Alpha is row 0 of the full list, so this shows
        // the pick comes from the filtered row's app.
        assertEquals("com.example.beta", AddIgnoreListActivity.selectAppsArray.get(0).PackageName);
        // After the tick the list holds more than two items, so it is no longer the single
        // filtered row.
        assertTrue(AddIgnoreListActivity.rv_ignore_list.getAdapter().getItemCount() > 2);
    }

    @Test
    public void typingWhileTheAppsStillLoadOnAFirstVisitIsTakenQuietly() {
        // Static fields outlive each activity, so clearing the adapter makes this look like a
        // first visit.
        AddIgnoreListActivity.add_ignoreadpt = null;
        // The executor drops the load task, so the apps never arrive and the search has no list to
        // filter.
        ShadowPausedAsyncTask.overrideExecutor(stillLoading -> { });
        Robolectric.buildActivity(AddIgnoreListActivity.class).setup();
        AddIgnoreListActivity.searchView.setQuery("BET", false);
        assertEquals("BET", AddIgnoreListActivity.searchView.getQuery().toString());
    }

    @Test
    public void untickingOrTappingTheGridCellDropsThePick() {
        AddIgnoreListActivity activity = open();
        // Alpha is ticked twice, which cancels it, and only Beta stays picked at index 0.
        tick(activity, "Alpha");
        tick(activity, "Beta");
        tick(activity, "Alpha");
        assertEquals(1, picked());
        assertEquals("com.example.beta", AddIgnoreListActivity.selectAppsArray.get(0).PackageName);

        // Tapping Beta's cell in the picked grid drops the pick and also unticks its row in the
        // app list.
        tap(AddIgnoreListActivity.Color_list, row(AddIgnoreListActivity.Color_list, "Beta"));
        assertEquals(0, picked());
        assertFalse(((CheckBox) row(AddIgnoreListActivity.rv_ignore_list, "Beta").findViewById(R.id.check_ignore_app)).isChecked());
    }

    @Test
    public void savedAppsArePickedOnOpeningAndDroppingThemKeepsTheToggles() {
        // Alpha is already saved ahead of WiFi, so opening the screen must show it picked and
        // ticked.
        preferences.setsettingslist("com.example.alpha,WiFi,");
        preferences.set_package_intent_list("com.example.alpha.Main,TransparentActivity,");
        AddIgnoreListActivity activity = open();
        assertEquals(1, picked());
        assertTrue(((CheckBox) row(AddIgnoreListActivity.rv_ignore_list, "Alpha").findViewById(R.id.check_ignore_app)).isChecked());

        // Unticking Alpha and saving removes both of its entries, leaving only the toggle's pair.
        tick(activity, "Alpha");
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("WiFi,", preferences.getsettingslist());
        assertEquals("TransparentActivity,", preferences.get_package_intent_list());
        assertEquals(new ArrayList<>(Arrays.asList("WiFi")), shadowOf(app).getNextStartedService().getStringArrayListExtra("packagenames"));
        assertTrue(activity.isFinishing());
    }
}
