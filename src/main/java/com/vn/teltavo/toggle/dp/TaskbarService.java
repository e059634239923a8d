/*
 * Builds and keeps a foreground notification that works as a grid of app and toggle launchers.
 * onStartCommand reads the column count, colors, label visibility and parallel package/activity
 * name lists from the starting intent. createintentsandicons then fills three parallel lists of
 * PendingIntents, icons and labels, and createRemoteViews lays them out in rows: the collapsed
 * view gets the first row and the expanded view gets every row. Entries whose activity name is
 * "TransparentActivity" are toggles, whose package name is a key such as "WiFi" that picks a
 * tinted built-in icon and becomes the action of an intent to TransparentActivity. The three lists
 * must be filled before createRemoteViews runs, since it indexes all of them by the same position.
 */
package com.vn.teltavo.toggle.dp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class TaskbarService extends Service {
    /**
     * Labels shown under each shortcut, index-aligned with pendingIntents and icons.
     */
    private ArrayList<String> app_nm;
    private ArrayList<PendingIntent> pendingIntents;
    /**
     * packagenames and activitynames arrive from the starting intent as parallel lists, and index
     * i of each describes one shortcut.
     */
    private ArrayList<String> packagenames;
    private ArrayList<Bitmap> icons;
    private ArrayList<String> activitynames;
    private RemoteViews notificationview,expandednotificationview;
    /**
     * numColumns is the number of cells per row; customColor is the background color applied to
     * both notification layouts.
     */
    private int numColumns,customColor;
    /**
     * textcolor tints both the label text and the toggle icons; a visibility of 0 hides the
     * labels.
     */
    int textcolor,bgcolor,visibility;

    /**
     * Returning null means clients cannot bind, so the service runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {return null;}

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The lists are recreated on every start, so a repeated or redelivered intent rebuilds the
        // grid from scratch instead of appending to the old one.
        pendingIntents=new ArrayList<>();
        icons=new ArrayList<>();
        app_nm=new ArrayList<>();

        // Absent extras fall back to 10 columns and to 0 for the colors and visibility, so labels
        // are hidden by default.
        numColumns=intent.getIntExtra("numcolumns",10);
        textcolor=intent.getIntExtra("customcolorvalue",0);
        bgcolor=intent.getIntExtra("themeNum",0);
        visibility=intent.getIntExtra("visibility",0);
        packagenames=intent.getStringArrayListExtra("packagenames");
        activitynames=intent.getStringArrayListExtra("activitynames");
        // With no entries, or an empty first package name, the method returns before any
        // notification is posted or startForeground is called.
        if(packagenames.size()==0||packagenames.get(0).equals(""))
            return START_REDELIVER_INTENT;
        // A failed package lookup ends the loop at that entry, and the shortcuts added before it
        // are still shown.
        try {
            createintentsandicons();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        createRemoteViews();
        // The "themeNum" extra carries the background color int, which is used directly.
        customColor = bgcolor;
        notificationview.setInt(R.id.layout, "setBackgroundColor", customColor);
        if (expandednotificationview != null)
            expandednotificationview.setInt(R.id.layout, "setBackgroundColor", customColor);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from API 26, and creating one again with the same id on later starts
        // does not add a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("NotificationTaskbar", "Notification Taskbar",NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "NotificationTaskbar")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(notificationview)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false);
        if (expandednotificationview != null)
            notificationBuilder.setCustomBigContentView(expandednotificationview);
        Notification notification=notificationBuilder.build();
        // Assigning rather than OR-ing replaces the flags the builder set, leaving the
        // notification ongoing and not clearable by the user.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        // The fixed id means each start replaces the existing notification rather than posting
        // another one.
        startForeground(6644, notification);

        return START_REDELIVER_INTENT;
    }

    /**
     * Walks packagenames and activitynames in step, appending one PendingIntent, icon and label
     * per index, so activitynames must be at least as long as packagenames.
     */
    private void createintentsandicons() throws PackageManager.NameNotFoundException {

        for(int i=0;i<packagenames.size();i++) {

            // For a toggle, the package name is the key that serves as the label, selects the icon
            // and becomes the intent action.
            if(activitynames.get(i).equals("TransparentActivity"))
            {   pendingIntents.add(set_pending_intent(packagenames.get(i)));
                app_nm.add(packagenames.get(i));
                icons.add(get_icon(packagenames.get(i)));
                continue;
            }

            Intent intent = new Intent();

            intent.setClassName(packagenames.get(i), activitynames.get(i));

            PendingIntent pendingIntent;
            // Android 12 and later require an explicit mutability flag. Request code i + 1 keeps
            // these intents apart from the toggle intents, which use code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(this, i + 1, intent, PendingIntent.FLAG_MUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(this, i + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            final PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packagenames.get(i), 0);

            // Application icons may be adaptive or vector drawables, so they are rendered into a
            // bitmap that RemoteViews can carry.
            Bitmap bitmap= drawableToBitmap(pm.getApplicationIcon(packagenames.get(i)));

            // Added only once both lookups passed, so a missing package leaves the lists aligned.
            pendingIntents.add(pendingIntent);
            icons.add(bitmap);
            app_nm.add((String) pm.getApplicationLabel(ai));
        }
    }

    /**
     * Builds one row per numColumns shortcuts, giving (size − 1) / numColumns + 1 rows. For 12
     * shortcuts and 10 columns, 11 / 10 = 1, so rows j = 0 and 1 are built, and the second holds 2
     * filled cells and 8 blank ones. With an empty list, −1 / 10 truncates to 0 in Java, so one
     * row of blank cells is still built.
     */
    private void createRemoteViews (){
        notificationview = new RemoteViews(getPackageName(), R.layout.notification_base_layout);

        // Clears any child views defined in the layout, so only the rows added below appear.
        notificationview.removeAllViews(R.id.layout);

        expandednotificationview=new RemoteViews(getPackageName(), R.layout.notification_base_layout);
        expandednotificationview.removeAllViews(R.id.layout);

        notificationview.setInt(R.id.layout,"setBackgroundColor",customColor);
        for(int j=0;j<=(pendingIntents.size()-1)/numColumns;j++) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_row);
            for (int i = 0; i < numColumns; i++) {
                RemoteViews application_shortcut=new RemoteViews(getPackageName(),R.layout.app_taskbar_shortcut);
                // Cells past the last shortcut are still added to the row, left blank, so every
                // row keeps the same number of columns.
                if(j*numColumns+i<pendingIntents.size())
                {
                    application_shortcut.setOnClickPendingIntent(R.id.button, pendingIntents.get(j*numColumns+i));

                    application_shortcut.setImageViewBitmap(R.id.app_icon,icons.get(j*numColumns+i));

                    application_shortcut.setTextColor(R.id.app_text,textcolor);

                    application_shortcut.setTextViewText(R.id.app_text,app_nm.get(j*numColumns+i));
                    // A text size of 0 px hides the label but keeps the cell; any nonzero
                    // visibility shows it at 20 px.
                    if(visibility==0)
                        application_shortcut.setTextViewTextSize(R.id.app_text,TypedValue.COMPLEX_UNIT_PX,0);
                    else
                        application_shortcut.setTextViewTextSize(R.id.app_text,TypedValue.COMPLEX_UNIT_PX,20);
                }
                remoteViews.addView(R.id.row,application_shortcut);
            }
            // The same row object goes to both views, so the first row appears in the collapsed
            // view and again at the top of the expanded view.
            if(j==0)
                notificationview.addView(R.id.layout,remoteViews);

            expandednotificationview.addView(R.id.layout,remoteViews);
        }
    }

    /**
     * Renders a drawable at its intrinsic size. Drawables without one report −1, which is raised
     * to 1 because Bitmap.createBitmap rejects sizes of zero or less.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the whole canvas makes the drawable fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }



    /**
     * Maps a toggle key to its built-in icon and falls back to the WiFi icon for unknown keys. It
     * then recolors the icon with textcolor so it matches the label.
     */
    public Bitmap get_icon(String app)
    {
        int currentResource=R.drawable.wifi_b;
        if(app.equals("WiFi"))
            currentResource=R.drawable.wifi_b;
        else if(app.equals("MobileData"))
            currentResource=R.drawable.data_b;
        else if(app.equals("Flashlight"))
            currentResource=R.drawable.flashlight_b;
        else if(app.equals("GPS"))
            currentResource=R.drawable.gps_b;
        else if(app.equals("Rotation"))
            currentResource=R.drawable.rotation_b;
        else if(app.equals("Bluetooth"))
            currentResource=R.drawable.bluetooth_b;
        else if(app.equals("Airplane"))
            currentResource=R.drawable.airplane_b;
        else if(app.equals("Brightness"))
            currentResource=R.drawable.bightness_b;
        else if(app.equals("Sleep"))
            currentResource=R.drawable.sleep_b;
        else if(app.equals("Volume"))
            currentResource=R.drawable.volume_b;
        else if(app.equals("Ringtone"))
            currentResource=R.drawable.ringtone_b;

        return changeBitmapColor(BitmapFactory.decodeResource(getResources(),currentResource),Color.BLACK,textcolor);
    }

    /**
     * Returns a recolored copy, or null when the source is null, as happens when a resource cannot
     * be decoded to a bitmap.
     */
    public Bitmap changeBitmapColor(Bitmap sourceBitmap, int fromColor, int targetColor) {
        if (sourceBitmap == null) {
            return null;
        }

        // Decoded resource bitmaps are usually immutable, and a Canvas needs a mutable bitmap, so
        // the drawing happens on a mutable copy.
        Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Paint paint = new Paint();
        // Multiplying by 0 and adding targetColor turns the black (fromColor) icon into
        // targetColor, keeping each pixel's alpha.
        paint.setColorFilter(new LightingColorFilter(0, targetColor));// change color

        Canvas canvas = new Canvas(resultBitmap);
        // The copy is drawn over itself through the filter, which replaces its colors in place.
        canvas.drawBitmap(resultBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * The toggle key becomes the intent action. That action is what keeps toggles distinct
     * PendingIntents even though they all share request code 0.
     */
    public PendingIntent set_pending_intent(String app)
    {
        Intent intent = new Intent(this, TransparentActivity.class);
        // setFlags replaces any existing flags before NEW_TASK is added; NEW_TASK is needed
        // because the activity is started from a notification rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(app);
        PendingIntent pendingIntent;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

}
