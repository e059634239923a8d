/*
 * Robolectric tests of the reorder screen. The saved list holds three apps followed by three
 * toggles, which the screen shows as an app grid (Color_list) and a toggle grid (settings_list). A
 * drag is a long press on a cell's label, then drag-entered events on the cells it passes over.
 * Each pass moves the item within its own grid and keeps the intent list paired with it. Saving
 * writes the apps and then the toggles, restarts the service and finishes the screen.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RearrangeOrderActivityTest {

    /**
     * Each app's package and its intent pair by index across these strings.
     */
    static final String APPS = "com.example.alpha,com.example.beta,com.example.gamma,";
    static final String APP_INTENTS = "com.example.alpha.Main,com.example.beta.Main,com.example.gamma.Main,";
    static final String TOGGLE_INTENTS = "TransparentActivity,TransparentActivity,TransparentActivity,";

    Application app;
    SavedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new SavedPreferences(app);
        // Only alpha is installed, yet all three app entries take positions in the grid.
        NotificationBarTest.installApp("com.example.alpha", "com.example.alpha.Main", "Alpha");
        preferences.setsettingslist(APPS + "WiFi,GPS,Sleep,");
        preferences.set_package_intent_list(APP_INTENTS + TOGGLE_INTENTS);
    }

    RearrangeOrderActivity open() {
        return Robolectric.buildActivity(RearrangeOrderActivity.class).setup().get();
    }

    static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. These
        // grids are small enough to lay out every cell.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses one cell, then drags over the others, as a finger does. */
    static void drag(RecyclerView grid, int from, int... over) {
        // The long press goes to the cell's label view, which starts the drag.
        View pressed = cell(grid, from).findViewById(R.id.form_fieldlabel);
        pressed.performLongClick();
        for (int target : over) {
            enter(grid, target, pressed);
        }
    }

    /** The drag of the pressed view enters a cell. */
    static void enter(RecyclerView grid, int target, View pressed) {
        View root = cell(grid, target);
        // The pressed view goes in as the drag's local state, and the listener reads it to
        // identify the item being dragged.
        DragEvent entered = DragEvent.obtain(DragEvent.ACTION_DRAG_ENTERED, 0, 0, 0, 0, 0, pressed, null, null, null, null, false);
        // View has no public getter for its drag listener, so it is read from the private
        // ListenerInfo.
        View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(root, "getListenerInfo"), "mOnDragListener");
        listener.onDrag(root, entered);
        // The grid lays out its moved cells on the next frame, before the finger reaches
        // another cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void draggedItemsMoveAndSaveInTheirNewOrder() {
        RearrangeOrderActivity activity = open();
        // App 0 over 1 gives beta, alpha, gamma. Toggle 2 over 1 gives WiFi, Sleep, GPS. The
        // toggle intents are all TransparentActivity, so they stay the same.
        drag(activity.findViewById(R.id.Color_list), 0, 1);
        drag(RearrangeOrderActivity.settings_list, 2, 1);
        activity.findViewById(R.id.save_btn).performClick();

        assertEquals("com.example.beta,com.example.alpha,com.example.gamma,WiFi,Sleep,GPS,", preferences.getsettingslist());
        assertEquals("com.example.beta.Main,com.example.alpha.Main,com.example.gamma.Main," + TOGGLE_INTENTS, preferences.get_package_intent_list());
        assertEquals(TaskbarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Notification Update Set Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemsMoveForwardAndBackOverSeveralCellsInEachGrid() {
        RearrangeOrderActivity activity = open();
        RecyclerView apps = activity.findViewById(R.id.Color_list);
        // Alpha over 1 and then 2 gives beta, gamma, alpha. Dragging it from 2 back over 0
        // restores alpha, beta, gamma.
        drag(apps, 0, 1, 2);
        assertEquals("com.example.alpha", RearrangeOrderActivity.Rearrange_App_Array.get(2).PackageName);
        assertEquals("com.example.alpha.Main", RearrangeOrderActivity.Rearrange_App_intent.get(2));
        drag(apps, 2, 0);
        assertEquals("com.example.alpha", RearrangeOrderActivity.Rearrange_App_Array.get(0).PackageName);
        assertEquals("com.example.gamma", RearrangeOrderActivity.Rearrange_App_Array.get(2).PackageName);
        assertEquals("com.example.beta.Main", RearrangeOrderActivity.Rearrange_App_intent.get(1));

        // WiFi over 2 gives GPS, Sleep, WiFi. Then 2 over 1 gives GPS, WiFi, Sleep.
        drag(RearrangeOrderActivity.settings_list, 0, 2);
        drag(RearrangeOrderActivity.settings_list, 2, 1);
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(APPS + "GPS,WiFi,Sleep,", preferences.getsettingslist());
        assertEquals(APP_INTENTS + TOGGLE_INTENTS, preferences.get_package_intent_list());
    }

    @Test
    public void anItemDraggedOverTheOtherGridMovesNothingThere() {
        RearrangeOrderActivity activity = open();
        RecyclerView apps = activity.findViewById(R.id.Color_list);
        View app = cell(apps, 2).findViewById(R.id.form_fieldlabel);
        app.performLongClick();
        // An app entering a toggle cell and a toggle entering an app cell both leave the saved
        // order as it was.
        enter(RearrangeOrderActivity.settings_list, 0, app);
        View toggle = cell(RearrangeOrderActivity.settings_list, 1).findViewById(R.id.form_fieldlabel);
        toggle.performLongClick();
        enter(apps, 0, toggle);
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(APPS + "WiFi,GPS,Sleep,", preferences.getsettingslist());
        assertEquals(APP_INTENTS + TOGGLE_INTENTS, preferences.get_package_intent_list());
    }

    @Test
    public void emptySavedListOpensEmptyGrids() {
        // With both lists empty the grids have no cells, and back still closes the screen.
        preferences.setsettingslist("");
        preferences.set_package_intent_list("");
        RearrangeOrderActivity activity = open();
        RecyclerView apps = activity.findViewById(R.id.Color_list);
        assertEquals(0, apps.getChildCount());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
