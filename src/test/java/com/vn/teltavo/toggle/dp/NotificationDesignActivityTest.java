/*
 * Robolectric tests of the design screen. Three colour bars drive a live preview of the
 * background, label and icon colours, and the label switch hides the labels. Save stores the
 * values in SavedPreferences, restarts the bar, shows a toast and finishes the screen. savedBar
 * runs the restarted service and inflates its collapsed view, so each saved value can be checked
 * in the real notification. The last test checks changeBitmapColor on single pixels.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationDesignActivityTest {

    Application app;
    SavedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new SavedPreferences(app);
        preferences.setsettingslist("WiFi,");
        preferences.set_package_intent_list("TransparentActivity,");
    }

    NotificationDesignActivity open() {
        return Robolectric.buildActivity(NotificationDesignActivity.class).setup().get();
    }

    /** Slides a colour bar to a fraction of its width. */
    static void slide(View bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        // A finger goes down at the bar's left edge, moves to the given fraction of its width and
        // lifts there. y = 5 keeps it inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, bar.getWidth() * fraction, 5, 0));
    }

    ViewGroup savedBar(NotificationDesignActivity activity) {
        activity.findViewById(R.id.save_btn).performClick();
        // Save starts the service again, and the view it posts is what the test inspects.
        return NotificationBarTest.inflate(NotificationBarTest.runServiceNotification().contentView);
    }

    @Test
    public void pickedColoursPreviewAndSaveIntoTheBar() {
        NotificationDesignActivity activity = open();
        // The tests expect cyan at the middle of a bar, green at one third and blue at two thirds.
        slide(activity.findViewById(R.id.bg_color_seek_bar), 0.5f);
        int background = ((ColorDrawable) activity.findViewById(R.id.notification_background).getBackground()).getColor();
        assertEquals(Color.CYAN, background);
        slide(activity.findViewById(R.id.text_color_seek_bar), 1 / 3f);
        assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.gps_txt)).getCurrentTextColor());
        slide(activity.findViewById(R.id.icon_color_seek_bar), 2 / 3f);
        Bitmap icon = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.wifi_icn)).getDrawable()).getBitmap();
        // The centre pixel of the WiFi icon is read, taken as part of the recoloured glyph.
        assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        ViewGroup bar = savedBar(activity);
        assertEquals(Color.CYAN, preferences.getbgcolor());
        assertEquals(Color.GREEN, preferences.gettextcolor());
        assertEquals(Color.BLUE, preferences.geticoncolor());
        // The saved background and label colour also show in the posted bar, not only in the
        // preview.
        assertEquals(Color.CYAN, ((ColorDrawable) bar.getBackground()).getColor());
        TextView label = ((ViewGroup) bar.getChildAt(0)).getChildAt(0).findViewById(R.id.app_text);
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        assertEquals("Notification Design Set Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void labelSwitchHidesTheLabelsAndUntouchedValuesKeepWhatWasSaved() {
        // The background bar is never touched in this test, so the stored yellow must survive the
        // save.
        preferences.setbgcolor(Color.YELLOW);
        NotificationDesignActivity activity = open();
        ((Switch) activity.findViewById(R.id.label_txt)).setChecked(false);
        // Unchecking the switch hides the preview labels at once.
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_txt).getVisibility());

        ViewGroup bar = savedBar(activity);
        assertEquals(0, preferences.getlableltextvisibility());
        assertEquals(Color.YELLOW, preferences.getbgcolor());
        assertEquals(Color.YELLOW, ((ColorDrawable) bar.getBackground()).getColor());
        TextView label = ((ViewGroup) bar.getChildAt(0)).getChildAt(0).findViewById(R.id.app_text);
        // A hidden label is saved as visibility 0 and appears in the bar with text size 0.
        assertEquals(0f, label.getTextSize(), 0f);
    }

    @Test
    public void changeBitmapColorRecoloursOnlyOpaqueBlack() {
        Bitmap source = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        // Three pixels: opaque black, half-transparent black and a near-black that is one step
        // above black in each channel.
        source.setPixel(0, 0, 0xFF000000);
        source.setPixel(1, 0, 0x80000000);
        source.setPixel(2, 0, 0xFF010101);
        Bitmap result = open().changeBitmapColor(source, Color.BLACK, Color.RED);
        // Only the exact match turns red. A different alpha or an off-by-one channel stays as it
        // was.
        assertEquals(Color.RED, result.getPixel(0, 0));
        assertEquals(0x80000000, result.getPixel(1, 0));
        assertEquals(0xFF010101, result.getPixel(2, 0));
        // The source bitmap is unchanged, and a separate bitmap is returned.
        assertEquals(0xFF000000, source.getPixel(0, 0));
        assertNotEquals(source, result);
    }
}
