/*
 * Robolectric tests for TransparentActivity, which runs one toggle chosen by the intent action.
 * Each test sets up system state through shadows (torch cameras, app-ops, Do Not Disturb access,
 * Bluetooth, settings values), calls tap(), then checks started intents, settings values, toasts,
 * dialogs and whether the activity finishes. Toggles that hand over to a system screen finish at
 * once; those that show a dialog stay open until it closes. A missing permission brings up a
 * message dialog whose OK button opens the matching settings screen or permission request.
 */
package com.vn.teltavo.toggle.dp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts TransparentActivity as a notification cell does: with the toggle's name as action. */
    TransparentActivity tap(String action) {
        return Robolectric.buildActivity(TransparentActivity.class, new Intent(action)).setup().get();
    }

    /**
     * Consumes the next recorded intent, so a call after each tap sees that tap's start; if
     * nothing started it throws a NullPointerException.
     */
    String nextStartedAction() {
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    /**
     * Setting the write-settings app-op to MODE_ERRORED for this uid and package makes the app
     * lack write-settings access.
     */
    void denyWriteSettings() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /**
     * Volume and Ringtone need notification policy access; without it they ask for it instead.
     */
    void grantDndAccess() {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    /**
     * Settings.System.getInt throws SettingNotFoundException when the name is unset, hence throws
     * Exception.
     */
    int setting(String name) throws Exception {
        return Settings.System.getInt(app.getContentResolver(), name);
    }

    /**
     * Registers a camera whose characteristics report a flash unit, so the torch can be switched
     * on it.
     */
    void addFlashCamera(String id) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    /**
     * Each of these only starts its system screen and finishes: WiFi the Wi-Fi panel, MobileData
     * wireless settings, GPS location settings, Airplane airplane-mode settings.
     */
    @Test
    public void settingsTogglesOpenTheirPanelsAndFinish() {
        assertTrue(tap("WiFi").isFinishing());
        assertEquals(Settings.Panel.ACTION_WIFI, nextStartedAction());
        assertTrue(tap("MobileData").isFinishing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStartedAction());
        assertTrue(tap("GPS").isFinishing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedAction());
        assertTrue(tap("Airplane").isFinishing());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStartedAction());
    }

    @Test
    public void flashlightAlternatesFromTapToTapOnEveryFlash() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        addFlashCamera("0");
        addFlashCamera("1");
        // The first tap finishes the activity and toasts OFF; the state alternates from tap to
        // tap.
        assertTrue(tap("Flashlight").isFinishing());
        assertEquals("Flashlight OFF!", ShadowToast.getTextOfLatestToast());
        // The second tap toasts ON, and both torches light, so every camera with a flash is
        // switched together.
        tap("Flashlight");
        assertEquals("Flashlight ON!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        tap("Flashlight");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(shadowOf(cameras).getTorchMode("1"));
    }

    @Test
    public void flashlightFailureShowsTheErrorToast() {
        // This camera reports no flash, so switching the torch fails: the toast starts with "Torch
        // Failed" and the stored flashlight flag stays false.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        tap("Flashlight");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Torch Failed"));
        assertFalse(new SavedPreferences(app).getflash_light());
    }

    /**
     * Auto-rotate is unset before the first tap, which stores 1 and toasts; the second tap flips
     * it to 0.
     */
    @Test
    public void rotationFlipsAutoRotate() throws Exception {
        assertTrue(tap("Rotation").isFinishing());
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Auto Rotate ON!", ShadowToast.getTextOfLatestToast());
        tap("Rotation");
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void withoutWriteSettingsRotationBrightnessAndSleepAskForIt() {
        denyWriteSettings();
        // All three show the message dialog and stay open; OK opens the write-settings screen for
        // this package, then closes the dialog and finishes.
        for (String action : new String[]{"Rotation", "Brightness", "Sleep"}) {
            TransparentActivity activity = tap(action);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog.findViewById(R.id.message_txt));
            assertFalse(activity.isFinishing());
            dialog.findViewById(R.id.btn_ok).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
            assertEquals("package:" + app.getPackageName(), intent.getDataString());
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * With BLUETOOTH_CONNECT granted, each tap flips the adapter: on to off with a toast, then
     * back on.
     */
    @Test
    public void bluetoothTurnsTheAdapterOffAndOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        assertTrue(tap("Bluetooth").isFinishing());
        assertFalse(adapter.isEnabled());
        assertEquals("Bluetooth disabled!", ShadowToast.getTextOfLatestToast());
        tap("Bluetooth");
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void bluetoothWithoutPermissionAsksThenTogglesOrOpensAppSettings() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        TransparentActivity activity = tap("Bluetooth");
        // Without the permission, OK on the message dialog requests BLUETOOTH_PERMISSIONS_S with
        // request code 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(TransparentActivity.BLUETOOTH_PERMISSIONS_S, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Still open, so that the answer to the prompt reaches it.
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The result is delivered directly with code 2, as the system would after the prompt; a
        // grant turns the adapter on (it was off) and finishes.
        activity.onRequestPermissionsResult(2, TransparentActivity.BLUETOOTH_PERMISSIONS_S, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(adapter.isEnabled());
        assertTrue(activity.isFinishing());

        // A denial opens the EasyPermissions app-settings holder activity instead.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        activity.onRequestPermissionsResult(2, TransparentActivity.BLUETOOTH_PERMISSIONS_S, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brightnessDialogShowsAndWritesTheLevel() throws Exception {
        // The stored level 100 must show on both the seek bar and the percentage label.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        TransparentActivity activity = tap("Brightness");
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        assertEquals(100, seekBar.getProgress());
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tv_percentage)).getText().toString());
        // setProgress fires the change listener, so the level and manual brightness mode are
        // written while sliding, before close.
        seekBar.setProgress(200);
        assertEquals(200, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sleepDialogChecksTheCurrentTimeoutAndWritesTheChosenOne() throws Exception {
        // A timeout of 60000 ms marks the one-minute option on and the others off, judged by the
        // drawable each icon was made from.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        TransparentActivity activity = tap("Sleep");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.ring_checkbox_on, shadowOf(((ImageView) dialog.findViewById(R.id.min1_radio)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ring_checkbox_off, shadowOf(((ImageView) dialog.findViewById(R.id.sec6_radio)).getDrawable()).getCreatedFromResId());
        // Never writes 860000000, the value the test expects for that choice, and finishes.
        dialog.findViewById(R.id.tv_never).performClick();
        assertEquals(860000000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeDialogStartsAtEachStreamAndSetsIt() {
        // The media bar starts at the stream's current level, 3; moving it to the maximum sets the
        // stream to its maximum and the label to 100%.
        grantDndAccess();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        tap("Volume");
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar media = dialog.findViewById(R.id.seekBar_media);
        assertEquals(3, media.getProgress());
        media.setProgress(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Media volume 100%", ((TextView) dialog.findViewById(R.id.tv_media)).getText().toString());
    }

    @Test
    public void ringtoneDialogMarksTheModeAndSetsTheChosenOne() {
        // Normal ringer mode marks the ring option on; tapping Vibration sets vibrate mode and
        // finishes.
        grantDndAccess();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TransparentActivity activity = tap("Ringtone");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.ring_checkbox_on, shadowOf(((ImageView) dialog.findViewById(R.id.ring_radio)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.tv_Vibration).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutDndAccessVolumeAndRingtoneAskForIt() {
        // Notification policy access isn't granted here, so OK on each dialog opens the policy
        // access settings.
        for (String action : new String[]{"Volume", "Ringtone"}) {
            tap(action);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStartedAction());
        }
    }
}
