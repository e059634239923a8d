package com.vn.teltavo.toggle.dp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: turns the notification bar on and off, and opens the settings and design
 * screens.
 */
public class StartActivity extends AppCompatActivity {

    /** TransparentActivity finishes this screen once a toggle has run. */
    public static StartActivity start_activity;

    Switch service_switch;
    ImageView notification_settings, notification_design;
    public Animation pushAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        start_activity = this;
        pushAnim = AnimationUtils.loadAnimation(this, R.anim.view_push);

        service_switch = findViewById(R.id.service_switch);
        // Set before the listener, so showing the saved state does not start or stop the bar.
        service_switch.setChecked(new SavedPreferences(this).get_service_act());
        service_switch.setOnCheckedChangeListener((compoundButton, isChecked) ->
                PushNotification.set_notification(StartActivity.this, isChecked));

        notification_settings = findViewById(R.id.notification_settings);
        notification_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                startActivity(new Intent(StartActivity.this, SettingsNotifyActivity.class));
            }
        });

        notification_design = findViewById(R.id.notification_design);
        notification_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnim);
                startActivity(new Intent(StartActivity.this, NotificationDesignActivity.class));
            }
        });
    }
}
