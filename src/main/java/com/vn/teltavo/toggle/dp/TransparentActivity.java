/*
 * Transparent Android activity that carries out one quick-settings action per launch and then
 * closes. The action is picked by the launching intent's action string. onCreate fetches the
 * system services and saved preferences, dispatches the action through onClick, then finishes
 * other app screens still held in static fields. Each action does one of three things: toggles a
 * setting at once (Bluetooth, auto-rotate, flashlight, Wi-Fi below Q), opens a system settings
 * screen, or shows a dialog for brightness, screen timeout, ringer mode or stream volumes. When a
 * needed grant is missing, showPermissionDialog sends the user to obtain it, and the Bluetooth
 * runtime request comes back through onRequestPermissionsResult.
 */
package com.vn.teltavo.toggle.dp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fields hold system services fetched once in onCreate and views looked up by whichever dialog is
 * open. The PermissionListener callbacks near the end have empty bodies, so runtime permission
 * results are handled through EasyPermissions in onRequestPermissionsResult.
 */
public class TransparentActivity extends Activity implements PermissionListener {
    WifiManager wifiManager;
    CameraManager cameraManager;
    /**
     * Holds the torch state read from preferences in the Flashlight case; turnOn overwrites it
     * after each successful setTorchMode call.
     */
    public boolean isFlashOn;
    NotificationManager notificationManager;
    private AudioManager mAudioManager;
    /**
     * Keeps the flashlight flag between launches, because each tap creates a fresh activity and
     * its instance fields start over.
     */
    SavedPreferences preference;
    /**
     * Assigned only in showBrightnessDialog, and setBrightness writes through it, so it stays null
     * until that dialog has been shown.
     */
    ContentResolver cResolver;
    /**
     * brightness caches the level read when the brightness dialog opens. time carries the chosen
     * screen timeout in milliseconds from setTimeout's switch to its settings write. Both start at
     * 0.
     */
    int brightness, time;
    /**
     * Radio marks of the timeout dialog. They are assigned in showTimeOutDialog and cleared
     * together by set_bg_btn, so the lookup must happen before set_bg_btn runs.
     */
    ImageView keepon_radio;
    ImageView sec6_radio;
    ImageView sec15_radio;
    ImageView sec30_radio;
    ImageView min1_radio;
    ImageView min2_radio;
    ImageView min5_radio;
    ImageView min10_radio;
    ImageView min15_radio;
    ImageView min30_radio;
    /**
     * Tappable rows of the timeout dialog, reassigned from the new dialog's views each time it
     * opens.
     */
    LinearLayout tv_6sec;
    LinearLayout tv_15sec;
    LinearLayout tv_30sec;
    LinearLayout tv_1min;
    LinearLayout tv_2min;
    LinearLayout tv_5min;
    LinearLayout tv_10min;
    LinearLayout tv_15min;
    LinearLayout tv_30min;
    LinearLayout tv_never;
    LocationManager locationManager;
    boolean GpsStatus;
    /**
     * Runtime permission checked from Android 12 (S) on before toggling Bluetooth. The same array
     * goes to the hasPermissions check and to the request started from the permission dialog.
     */
    public static final String[] BLUETOOTH_PERMISSIONS_S = {Manifest.permission.BLUETOOTH_CONNECT};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        // onClick below reads these fields, so they must be assigned before it runs.
        preference = new SavedPreferences(this);
        cameraManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The launching intent must carry one of the action strings onClick switches on. A switch
        // on a null String throws NullPointerException, and an unmatched string runs no branch.
        onClick(getIntent().getAction());

        // These run after onClick, even when onClick has already started finishing this activity.
        // Each field is a static reference another screen keeps to itself, and finishing the
        // non-null ones removes those screens from beneath this one.
        if (SettingsShortcutsActivity.settingsShortcutsActivity != null) {
            SettingsShortcutsActivity.settingsShortcutsActivity.finish();
        }
        if (AddIgnoreListActivity.ignorelist_activity != null) {
            AddIgnoreListActivity.ignorelist_activity.finish();
        }
        if (NotificationDesignActivity.notificationDesignActivity != null) {
            NotificationDesignActivity.notificationDesignActivity.finish();
        }
        if (RearrangeOrderActivity.rearrangeOrderActivity != null) {
            RearrangeOrderActivity.rearrangeOrderActivity.finish();
        }
        if (SettingsNotifyActivity.settingsNotifyActivity != null) {
            SettingsNotifyActivity.settingsNotifyActivity.finish();
        }
        if (StartActivity.start_activity != null) {
            StartActivity.start_activity.finish();
        }
    }

    /**
     * Dispatches one quick action by name. Cases that need a grant check it first and, when it is
     * missing, show showPermissionDialog instead of acting. Cases that act at once call
     * onBackPressed right after. Cases that open a dialog leave closing to that dialog's buttons.
     */
    public void onClick(String action) {
        switch (action) {
            // Below Q this only turns Wi-Fi on, after stopping a running hotspot, and never turns
            // it off. From Q on it opens the system Wi-Fi panel.
            case "WiFi" -> {
                requestWiFiEnable();
                onBackPressed();
            }
            case "Brightness" -> {
                // From M on, writing system settings needs the grant that canWrite reports.
                // Permission dialog value 2 sends the user to this app's write-settings page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(TransparentActivity.this)) {
                        showPermissionDialog("To Modify system setting we need this permission to allow.", 2);
                    } else {
                        showBrightnessDialog();
                    }
                }
            }
            case "Airplane" -> {
                setFlightMode();
                onBackPressed();
            }
            // GpsStatus records whether the GPS provider is on, but the switch itself happens in
            // the location settings screen that turnGPSOnOff opens.
            case "GPS" -> {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                turnGPSOnOff();
                onBackPressed();
            }
            case "Flashlight" -> {
                // The stored flag is the state this tap applies. Stored true lights the torch and
                // turnOn then stores false, so the next tap turns it off. The toast is picked from
                // the flag before turnOn runs, so it appears even when setTorchMode fails and the
                // error toast follows.
                isFlashOn = preference.getflash_light();

                if (isFlashOn) {
                    EUGeneralClass.ShowSuccessToast(this, "Flashlight ON!");
                } else {
                    EUGeneralClass.ShowSuccessToast(this, "Flashlight OFF!");
                }
                turnOn(isFlashOn);
                onBackPressed();
            }
            case "Sleep" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(TransparentActivity.this)) {
                        showPermissionDialog("To Modify system setting we need this permission to allow.", 2);
                    } else {
                        showTimeOutDialog();
                    }
                }
            }
            case "Bluetooth" -> {
                // From S on, toggling needs BLUETOOTH_CONNECT. Without it, permission dialog value
                // 1 starts the runtime request, and onRequestPermissionsResult repeats this same
                // toggle once the grant arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!EasyPermissions.hasPermissions(this, BLUETOOTH_PERMISSIONS_S)) {
                        showPermissionDialog("Bluetooth Permission needed for accessing connected bluetooth details.", 1);
                    } else {
                        // isEnabled decides the direction: an enabled adapter is disabled and a
                        // disabled one enabled, each with a matching toast.
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter.isEnabled()) {
                            mBluetoothAdapter.disable();
                            EUGeneralClass.ShowSuccessToast(this, "Bluetooth disabled!");
                        } else {
                            mBluetoothAdapter.enable();
                            EUGeneralClass.ShowSuccessToast(this, "Bluetooth enabled!");
                        }
                        onBackPressed();
                    }
                } else {
                    // Same toggle for versions before S, where no runtime Bluetooth permission
                    // exists, so no check precedes it.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.disable();
                        EUGeneralClass.ShowSuccessToast(this, "Bluetooth disabled!");
                    } else {
                        mBluetoothAdapter.enable();
                        EUGeneralClass.ShowSuccessToast(this, "Bluetooth enabled!");
                    }
                    onBackPressed();
                }
            }
            case "Rotation" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(TransparentActivity.this)) {
                        showPermissionDialog("To Modify system setting we need this permission to allow.", 2);
                    } else {
                        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on. A missing value
                        // reads as 0, so the first tap on such a device writes 1 and turns it on.
                        int current_rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        if (current_rotation == 1) {
                            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                            EUGeneralClass.ShowSuccessToast(this, "Auto Rotate OFF!");
                        } else {
                            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                            EUGeneralClass.ShowSuccessToast(this, "Auto Rotate ON!");
                        }
                        onBackPressed();
                    }
                }
            }
            case "MobileData" -> {
                // Only opens the wireless settings screen, where the user switches mobile data.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                onBackPressed();
            }
            case "Ringtone" -> {
                // From M on, ringer and volume changes wait for Do Not Disturb (notification
                // policy) access. Permission dialog value 3 opens the page that grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                    showPermissionDialog("To Change Volume setting we need do not disturb access to modify settings..", 3);
                } else {
                    showRingDialog();
                }
            }
            case "Volume" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                    showPermissionDialog("To Change Volume setting we need do not disturb access to modify settings..", 3);
                } else {
                    showVolumeDialog();
                }
            }
        }
    }

    /**
     * Shows one permission prompt. value selects the route: 1 asks for BLUETOOTH_CONNECT at
     * runtime with request code 2, 2 opens this app's write-settings page, and 3 opens Do Not
     * Disturb access settings. Either button also finishes this activity, but for 1 the grant
     * button leaves that to onRequestPermissionsResult, which needs the activity alive.
     */
    private void showPermissionDialog(String msg, int value) {
        // Not cancelable, so back or an outside tap cannot dismiss it. It goes away only through
        // its two buttons, the paths that either close the activity or continue the flow.
        Dialog dialog = new Dialog(TransparentActivity.this, R.style.TransparentBackground);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_dialog);
        TextView textView6 = dialog.findViewById(R.id.textView6);
        Button btn_getpermission = dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.btn_close);
        TextView message_txt = dialog.findViewById(R.id.message_txt);
        message_txt.setText(msg);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the activity closes, so no window stays attached
                // to a finishing activity.
                TransparentActivity.this.onBackPressed();
            }
        });

        btn_getpermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (value == 1) {
                    // Request code 2 comes back to onRequestPermissionsResult. The message string
                    // is the rationale the library shows when it needs one.
                    EasyPermissions.requestPermissions(TransparentActivity.this,
                            "Bluetooth Permission needed for accessing connected bluetooth details.", 2,
                            BLUETOOTH_PERMISSIONS_S);
                } else if (value == 2) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI opens the write-settings page for this app alone instead of
                    // the list of all apps.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else if (value == 3) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                }
                dialog.dismiss();
                if (value != 1)
                    TransparentActivity.this.onBackPressed();
            }
        });

        dialog.show();
    }

    /**
     * Below Q, a running hotspot is stopped first because setHotspotEnabled(false) itself switches
     * Wi-Fi off before turning the hotspot off. The setWifiEnabled(true) that follows then brings
     * Wi-Fi back. From Q on, apps cannot switch Wi-Fi directly, so the system panel is shown and
     * the user decides there.
     */
    public void requestWiFiEnable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (wifiManager != null) {
                if (isHotspotEnabled(wifiManager)) {
                    setHotspotEnabled(wifiManager, false);
                }
                wifiManager.setWifiEnabled(true);
            }
        } else {
            startActivity(new Intent(Settings.Panel.ACTION_WIFI));
        }
    }

    /**
     * Calls the hidden isWifiApEnabled method through reflection, since it is not part of the
     * public WifiManager API. Returns false from Q on, and also when the method is missing or the
     * call throws, where only a stack trace is printed.
     */
    private boolean isHotspotEnabled(WifiManager wifiManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                Method method = WifiManager.class.getMethod("isWifiApEnabled");
                return (boolean) method.invoke(wifiManager);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Calls the hidden setWifiApEnabled(WifiConfiguration, boolean) through reflection with a null
     * configuration. When disabling, Wi-Fi itself is switched off first. From Q on, and on any
     * reflection failure, nothing changes.
     */
    private void setHotspotEnabled(WifiManager wifiManager, boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                if (!enabled) {
                    wifiManager.setWifiEnabled(false);
                }
                method.invoke(wifiManager, (WifiConfiguration) null, enabled);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only opens the location settings screen, where the user turns GPS on or off.
     */
    private void turnGPSOnOff() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Walks every camera and sets the torch on each one that reports a flash unit. Torch control
     * needs M, so on API 21 and 22 the loop only reads characteristics and changes nothing. Any
     * exception, such as one from the camera manager, ends the loop early and shows an error toast
     * with its message.
     */
    public void turnOn(boolean on) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (String cameraId : cameraManager.getCameraIdList()) {
                    Boolean flashAvailable = cameraManager.getCameraCharacteristics(cameraId).
                            get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (flashAvailable) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            cameraManager.setTorchMode(cameraId, on);

                            // The flag becomes the opposite of the state just applied, only after
                            // setTorchMode returns, and the same for every flash. If setTorchMode
                            // throws, the catch below runs and the stored state stays as it was,
                            // so the next tap retries the same state.
                            isFlashOn = !on;
                            preference.setflash_light(!on);

                        }
                    }
                }
            }
        } catch (Exception e) {
            EUGeneralClass.ShowErrorToast(this, "Torch Failed : " + e.getMessage());
        }
    }

    /**
     * From API 17 on, the airplane setting lives in Settings.Global, which ordinary apps cannot
     * write, so the settings screen is opened in a new task. If no activity handles it, the error
     * is only logged. Older versions flip the System value and broadcast AIRPLANE_MODE with the
     * new state: enabled true writes 0 and sends state false.
     */
    public void setFlightMode() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Intent panelIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                panelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(panelIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("TAG", "Setting screen not found due to: " + e.fillInStackTrace());
            }
        } else {
            boolean isEnabled = isFlightModeEnabled(this);
            Settings.System.putInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
            Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
            intent.putExtra("state", !isEnabled);
            this.sendBroadcast(intent);
        }
    }

    /**
     * Reads AIRPLANE_MODE_ON from Settings.Global from API 17 on, and from Settings.System before
     * that. A missing value reads as 0, meaning off.
     */
    private boolean isFlightModeEnabled(Context context) {
        boolean enabled;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            enabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        } else {
            enabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }
        return enabled;
    }

    /**
     * Brightness mode is set to manual first, so the level the slider writes to SCREEN_BRIGHTNESS
     * is used as a fixed level rather than under automatic adjustment. This write also needs the
     * grant that the Brightness case checks before calling here.
     */
    public void showBrightnessDialog() {
        cResolver = getApplicationContext().getContentResolver();
        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        try {
            // If the setting is missing, the catch leaves brightness at its previous value, 0 on a
            // first open, and the slider starts there.
            brightness = Settings.System.getInt(cResolver,
                    Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        Dialog dialog = new Dialog(TransparentActivity.this, R.style.TransparentBackground);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_brigtness);

        final TextView tv_percentage = dialog.findViewById(R.id.tv_percentage);
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);

        // Progress is set before the listener is attached, so opening the dialog does not write
        // the current level back. The label shows the raw setting value, not a percentage.
        tv_percentage.setText("" + brightness);
        seekBar.setProgress(brightness);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tv_percentage.setText("" + i);
                // The fromUser flag is ignored, so every progress change writes the level
                // immediately.
                setBrightness(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Closing keeps whatever level the slider last wrote. The value read when the dialog
        // opened is not put back.
        Button btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TransparentActivity.this.onBackPressed();
            }
        });

        dialog.show();
    }

    /**
     * Writes the level through cResolver, which showBrightnessDialog must have set first. Without
     * the write grant, it opens this app's write-settings page in a new task instead. Below M it
     * does nothing.
     */
    public void setBrightness(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getApplicationContext())) {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, progress);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Builds the timeout dialog, shows the current SCREEN_OFF_TIMEOUT as text, marks the matching
     * row, and wires each row to setTimeout with its position from 0 to 9.
     */
    public void showTimeOutDialog() {
        Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_timeout);
        final TextView tv_time = dialog.findViewById(R.id.tv_time);
        tv_6sec = dialog.findViewById(R.id.tv_6sec);
        tv_15sec = dialog.findViewById(R.id.tv_15sec);
        tv_30sec = dialog.findViewById(R.id.tv_30sec);
        tv_1min = dialog.findViewById(R.id.tv_1min);
        tv_2min = dialog.findViewById(R.id.tv_2min);
        tv_5min = dialog.findViewById(R.id.tv_5min);
        tv_10min = dialog.findViewById(R.id.tv_10min);
        tv_15min = dialog.findViewById(R.id.tv_15min);
        tv_30min = dialog.findViewById(R.id.tv_30min);
        tv_never = dialog.findViewById(R.id.tv_never);
        sec6_radio = dialog.findViewById(R.id.sec6_radio);
        sec15_radio = dialog.findViewById(R.id.sec15_radio);
        sec30_radio = dialog.findViewById(R.id.sec30_radio);
        min1_radio = dialog.findViewById(R.id.min1_radio);
        min2_radio = dialog.findViewById(R.id.min2_radio);
        min5_radio = dialog.findViewById(R.id.min5_radio);
        min10_radio = dialog.findViewById(R.id.min10_radio);
        min15_radio = dialog.findViewById(R.id.min15_radio);
        min30_radio = dialog.findViewById(R.id.min30_radio);
        keepon_radio = dialog.findViewById(R.id.keepon_radio);

        try {
            // Values of 6, 15 and 30 seconds are labeled in seconds and the never value in words.
            // All others become whole minutes through toMinutes, which truncates: 120000 gives "2
            // minute" and 45000 gives "0 minute". If the setting is missing, the label keeps its
            // layout text.
            if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT) == 6000 ||
                    Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT) == 15000 ||
                    Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT) == 30000) {
                tv_time.setText(TimeUnit.MILLISECONDS.toSeconds(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT)) + " second");
            } else if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT) == 860000000) {
                tv_time.setText("Never timeout");
            } else {
                tv_time.setText(TimeUnit.MILLISECONDS.toMinutes(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT)) + " minute");
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The row to mark is found by comparing the label text, so these strings must match the
        // ones built above exactly. A label such as "0 minute" or "3 minute" matches no row and
        // leaves every mark as the layout drew it. set_bg_btn clears all marks before one is set.
        if (tv_time.getText().toString().equals("6 second")) {
            set_bg_btn();
            sec6_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("15 second")) {
            set_bg_btn();
            sec15_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("30 second")) {
            set_bg_btn();
            sec30_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("1 minute")) {
            set_bg_btn();
            min1_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("2 minute")) {
            set_bg_btn();
            min2_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("5 minute")) {
            set_bg_btn();
            min5_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("10 minute")) {
            set_bg_btn();
            min10_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("15 minute")) {
            set_bg_btn();
            min15_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("30 minute")) {
            set_bg_btn();
            min30_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (tv_time.getText().toString().equals("Never timeout")) {
            set_bg_btn();
            keepon_radio.setImageResource(R.drawable.ring_checkbox_on);
        }

        // These positions must stay in step with setTimeout's switch, where 0 means 6 seconds and
        // 9 means the never value.
        dialog.findViewById(R.id.tv_6sec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(0, dialog);
            }
        });

        dialog.findViewById(R.id.tv_15sec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(1, dialog);

            }
        });

        dialog.findViewById(R.id.tv_30sec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(2, dialog);
            }
        });

        dialog.findViewById(R.id.tv_1min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(3, dialog);
            }
        });

        dialog.findViewById(R.id.tv_2min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(4, dialog);
            }
        });

        dialog.findViewById(R.id.tv_5min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(5, dialog);
            }
        });

        dialog.findViewById(R.id.tv_10min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(6, dialog);
            }
        });

        dialog.findViewById(R.id.tv_15min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(7, dialog);
            }
        });

        dialog.findViewById(R.id.tv_30min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(8, dialog);
            }
        });

        dialog.findViewById(R.id.tv_never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(9, dialog);
            }
        });

        Button btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TransparentActivity.this.onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Resets all ten timeout radio marks to off. It dereferences the fields assigned in
     * showTimeOutDialog, so it may only run after that lookup.
     */
    public void set_bg_btn() {

        sec6_radio.setImageResource(R.drawable.ring_checkbox_off);
        sec15_radio.setImageResource(R.drawable.ring_checkbox_off);
        sec30_radio.setImageResource(R.drawable.ring_checkbox_off);
        min1_radio.setImageResource(R.drawable.ring_checkbox_off);
        min2_radio.setImageResource(R.drawable.ring_checkbox_off);
        min5_radio.setImageResource(R.drawable.ring_checkbox_off);
        min10_radio.setImageResource(R.drawable.ring_checkbox_off);
        min15_radio.setImageResource(R.drawable.ring_checkbox_off);
        min30_radio.setImageResource(R.drawable.ring_checkbox_off);
        keepon_radio.setImageResource(R.drawable.ring_checkbox_off);

    }

    /**
     * Maps a row position to milliseconds, writes SCREEN_OFF_TIMEOUT, then closes the dialog and
     * the activity. Position 4, for example, writes 120000, which showTimeOutDialog later labels
     * "2 minute". A position outside 0 to 9 leaves time at its previous value, 0 in a fresh
     * activity.
     */
    private void setTimeout(int position, Dialog dialog) {
        switch (position) {
            case 0:
                //6 second
                time = 6000;
                break;
            case 1:
                //15 second
                time = 15000;
                break;
            case 2:
                //30 second
                time = 30000;
                break;
            case 3:
                //1 minute
                time = 60000;
                break;
            case 4:
                //2 minute
                time = 120000;
                break;
            case 5:
                //5minutes
                time = 300000;
                break;
            case 6:
                //10minutes
                time = 600000;
                break;
            case 7:
                //15minutes
                time = 900000;
                break;
            case 8:
                //30minutes
                time = 1800000;
                break;
            // Must equal the value that showTimeOutDialog compares against to show "Never
            // timeout".
            case 9:
                //never
                time = 860000000;
                break;
        }
        // Needs the write-settings grant, which the Sleep case confirms before this dialog can
        // open.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
        dialog.dismiss();
        onBackPressed();
    }

    /**
     * Builds one slider for each of six audio streams: ring, notification, media, alarm, voice
     * call and system. Each slider's maximum is that stream's own maximum volume, so progress
     * counts volume steps, not percent.
     */
    public void showVolumeDialog() {
        Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_volume);

        final TextView tv_ring = dialog.findViewById(R.id.tv_ring);
        SeekBar seekBar_ring = dialog.findViewById(R.id.seekBar_ring);

        final TextView tv_noti = dialog.findViewById(R.id.tv_noti);
        SeekBar seekBar_noti = dialog.findViewById(R.id.seekBar_noti);

        final TextView tv_media = dialog.findViewById(R.id.tv_media);
        SeekBar seekBar_media = dialog.findViewById(R.id.seekBar_media);

        final TextView tv_alarm = dialog.findViewById(R.id.tv_alarm);
        SeekBar seekBar_alarm = dialog.findViewById(R.id.seekBar_alarm);

        final TextView tv_voice = dialog.findViewById(R.id.tv_voicecall);
        SeekBar seekBar_voice = dialog.findViewById(R.id.seekBar_voicecall);

        final TextView tv_system = dialog.findViewById(R.id.tv_system);
        SeekBar seekBar_system = dialog.findViewById(R.id.seekBar_system);

        seekBar_ring.setMax(this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        seekBar_noti.setMax(this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        seekBar_alarm.setMax(this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        seekBar_media.setMax(this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar_voice.setMax(this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        seekBar_system.setMax(this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));

        // Progress is set before the listeners are attached, so opening the dialog rewrites no
        // volume.
        seekBar_ring.setProgress(this.mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
        seekBar_noti.setProgress(this.mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        seekBar_alarm.setProgress(this.mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        seekBar_media.setProgress(this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar_voice.setProgress(this.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        seekBar_system.setProgress(this.mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));

        // The opening percentage uses integer division: volume 5 of a maximum of 7 gives 500 / 7 =
        // 71, shown as "71%".
        tv_ring.setText("Ringer volume ".concat(String.valueOf(((this.mAudioManager.getStreamVolume(AudioManager.STREAM_RING) * 100) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING)) + "%")));
        tv_noti.setText("Notification volume ".concat(String.valueOf(((this.mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) * 100) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)) + "%")));
        tv_media.setText("Media volume ".concat(String.valueOf(((this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) + "%")));
        tv_alarm.setText("Alarm volume ".concat(String.valueOf(((this.mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) * 100) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)) + "%")));
        tv_voice.setText("Voice call volume ".concat(String.valueOf(((this.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 100) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)) + "%")));
        tv_system.setText("System volume ".concat(String.valueOf(((this.mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) * 100) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)) + "%")));

        seekBar_ring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Flags 0 changes the volume without showing the system volume panel or playing a
                // sound. The float division, truncated by the cast, gives the same figure as the
                // opening label: 5 * 100 / 7 = 71.4 becomes 71.
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING, i, 0);
                final int volumePer = (int) (i * 100.0f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
                tv_ring.setText("Ringer volume ".concat(String.valueOf(volumePer + "%")));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_noti.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, i, 0);
                final int volumePer = (int) (i * 100.0f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
                tv_noti.setText("Notification volume ".concat(String.valueOf(volumePer + "%")));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_media.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                final int volumePer = (int) (i * 100.0f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                tv_media.setText("Media volume ".concat(String.valueOf(volumePer + "%")));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_alarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, i, 0);
                final int volumePer = (int) (i * 100.0f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                tv_alarm.setText("Alarm volume ".concat(String.valueOf(volumePer + "%")));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, i, 0);
                final int volumePer = (int) (i * 100.0f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
                tv_voice.setText("Voice call volume ".concat(String.valueOf(volumePer + "%")));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_system.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, i, 0);
                final int volumePer = (int) (i * 100.0f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
                tv_system.setText("System volume ".concat(String.valueOf(volumePer + "%")));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only this button ends the dialog. Slider moves apply live and leave it open.
        Button btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TransparentActivity.this.onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Shows the three ringer modes with the current one marked and applies the chosen mode on tap.
     * The Ringtone case opens this only once Do Not Disturb access is confirmed, from M on.
     */
    public void showRingDialog() {
        Dialog dialog = new Dialog(TransparentActivity.this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_ring);

        LinearLayout tv_silent = dialog.findViewById(R.id.tv_silent);
        LinearLayout tv_Vibration = dialog.findViewById(R.id.tv_Vibration);
        LinearLayout tv_Ringtone = dialog.findViewById(R.id.tv_Ringtone);

        ImageView silent_radio = dialog.findViewById(R.id.silent_radio);
        ImageView vibration_radio = dialog.findViewById(R.id.vibration_radio);
        ImageView ring_radio = dialog.findViewById(R.id.ring_radio);

        // A ringer mode other than these three leaves every mark as the layout drew it.
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            silent_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            vibration_radio.setImageResource(R.drawable.ring_checkbox_on);
        } else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            ring_radio.setImageResource(R.drawable.ring_checkbox_on);
        }

        // Each option applies its mode through setRingerMode, updates the three marks, then
        // dismisses the dialog and closes the activity.
        tv_silent.setOnClickListener(v -> {
            TransparentActivity.this.mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            silent_radio.setImageResource(R.drawable.ring_checkbox_on);
            vibration_radio.setImageResource(R.drawable.ring_checkbox_off);
            ring_radio.setImageResource(R.drawable.ring_checkbox_off);
            dialog.dismiss();
            TransparentActivity.this.onBackPressed();

        });

        tv_Vibration.setOnClickListener(v -> {
            TransparentActivity.this.mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            silent_radio.setImageResource(R.drawable.ring_checkbox_off);
            vibration_radio.setImageResource(R.drawable.ring_checkbox_on);
            ring_radio.setImageResource(R.drawable.ring_checkbox_off);
            dialog.dismiss();
            TransparentActivity.this.onBackPressed();

        });

        tv_Ringtone.setOnClickListener(v -> {
            TransparentActivity.this.mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            silent_radio.setImageResource(R.drawable.ring_checkbox_off);
            vibration_radio.setImageResource(R.drawable.ring_checkbox_off);
            ring_radio.setImageResource(R.drawable.ring_checkbox_on);
            dialog.dismiss();
            TransparentActivity.this.onBackPressed();

        });

        Button btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TransparentActivity.this.onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the same Bluetooth toggle once the permission is granted. A denial opens the
        // library's app-settings dialog so the user can grant it there. Either way this activity
        // then closes.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                // Reached only when the library reports the requested permission granted. The
                // toggle matches the one in onClick's Bluetooth case.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                    EUGeneralClass.ShowSuccessToast(TransparentActivity.this, "Bluetooth disabled!");
                } else {
                    mBluetoothAdapter.enable();
                    EUGeneralClass.ShowSuccessToast(TransparentActivity.this, "Bluetooth enabled!");
                }
                onBackPressed();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                Log.e("TAG", perms + " onPermissionsDenied: " + requestCode);
                new AppSettingsDialog.Builder(TransparentActivity.this).build().show();
                onBackPressed();
            }

            // This extra override of the callback interface only logs the request code.
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.e("TAG", " onPermissionsDenied: " + requestCode);
            }
        });
    }

    /**
     * Called by the immediate actions and by every dialog button to end the shortcut. The default
     * back handling runs first, then finish closes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * The PermissionListener callbacks have empty bodies, so nothing in this class responds
     * through them.
     */
    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {

    }

    /**
     * Static, so the system can create it as a broadcast receiver without an enclosing activity
     * instance. On the WIFI_STATE_CHANGED action it reads the Wi-Fi state extra, with disabled as
     * the default.
     */
    public static class WiFiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.matches("android.net.wifi.WIFI_STATE_CHANGED")) {
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            }
        }
    }
}
