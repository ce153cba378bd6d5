/*
 * Shows and refreshes a single ongoing notification with a custom layout containing a description,
 * a button label and a clickable area that opens UnityPlayerActivity. showNotification has to run
 * first: it stores the NotificationManager and Builder in static fields, and updateData and
 * updateClick act only while both are set. updateData rewrites the two texts and rebuilds the
 * whole notification once every 100 updates; updateClick changes what the clickable area launches.
 */
package com.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.BaseApplication;
import com.appbox.baseutils.LogUtils;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

public class MusicNotification {
    /**
     * Every notify call uses this ID, so each post replaces the previous notification instead of
     * adding a new one; it is also the PendingIntent request code.
     */
    public static final int showNavNotificationId = 0x01;
    /**
     * Number of text updates since the last full rebuild; updateData resets it to 0.
     */
    private static int showTimes = 0;

    public static final String ACTION_START_HOME = "start_home";
    private static NotificationManager mNotificationManager;
    private static Notification.Builder mBuilder;

    public static Notification showNotification(Context context, String desc, String btn) {
        // On Android 8.0 and later the notification is posted to channel "1", created without
        // sound; creating a channel whose ID already exists does not reset the user's settings for
        // it.
        String CHANNEL_ID = "1";
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "清理快捷工具", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(CHANNEL_ID);
        }

        RemoteViews remoteViews= new RemoteViews(context.getPackageName(), R.layout.music_notification_layout);
        Intent homeIntent = new Intent(context, UnityPlayerActivity.class);
        homeIntent.putExtra("action", ACTION_START_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code and flags match updateClick, so that method replaces this same
        // PendingIntent. Immutable: from target SDK 31 a PendingIntent must say which it is.
        PendingIntent pIntentStart = PendingIntent.getActivity(context, showNavNotificationId, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.lay_home, pIntentStart);

        // desc is parsed as HTML, so tags like <b> render as styling and a literal "<" needs
        // escaping; btn is set as plain text.
        remoteViews.setTextViewText(R.id.tv_desc, Html.fromHtml(desc));
        remoteViews.setTextViewText(R.id.tv_btn, btn);

        mBuilder.setContent(remoteViews);
        mBuilder.setContent(remoteViews);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);//常驻通知
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // Before Android 5.0 only the single-argument setSound exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0
            mBuilder.setSound(null, null);
        } else {
            mBuilder.setSound(null);
        }

        Notification notification = mBuilder.build();
        // Assigning flags replaces whatever the builder set, so the notification is ongoing and
        // survives "clear all".
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(showNavNotificationId, notification);
        return notification;
    }

    public static void updateData(String desc, String btn) {
        if (mNotificationManager != null) {
            if (mBuilder != null) {
                // Calls 1 to 99 only update the texts; the 100th raises showTimes to 100, updates,
                // and then the check below rebuilds and resets it, so one rebuild happens per 100
                // calls.
                if (showTimes < 100) {
                     showTimes ++;
                    LogUtils.d("notification_resident_now_garbage", "update");
                    Notification notification = mBuilder.build();
                    RemoteViews remoteViews = notification.contentView;
                    remoteViews.setTextViewText(R.id.tv_desc, Html.fromHtml(desc));
                    remoteViews.setTextViewText(R.id.tv_btn, btn);
                    mNotificationManager.notify(showNavNotificationId, mBuilder.build());
                }
            }
        }
        // Lies outside the null checks, but showTimes only grows while manager and builder exist,
        // so before any showNotification this branch is never reached.
        if (showTimes >= 100) {
            // The rebuild uses the application context and replaces the static manager and builder
            // with new ones.
            showNotification(BaseApplication.getContext(), desc, btn);
            showTimes = 0;
        }
    }

    /**
     * Does nothing when context is null or showNotification has not run yet.
     */
    public static void updateClick(Context context, boolean isStartHome) {
        if (context != null) {
            if (mNotificationManager != null) {
                if (mBuilder != null) {
                    LogUtils.d("notification_resident_now_garbage", "update");
                    Notification notification = mBuilder.build();
                    RemoteViews remoteViews = notification.contentView;
                    Intent serviceIntent = new Intent(context, UnityPlayerActivity.class);
                    if (isStartHome) {
                        serviceIntent.putExtra("action", ACTION_START_HOME);
                        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // With isStartHome false the click target becomes an empty Intent, which
                        // no longer names UnityPlayerActivity.
                        serviceIntent = new Intent();
                    }
                    PendingIntent pIntentStart = PendingIntent.getActivity(context, showNavNotificationId, serviceIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    remoteViews.setOnClickPendingIntent(R.id.lay_home, pIntentStart);
                    mNotificationManager.notify(showNavNotificationId, mBuilder.build());
                }
            }
        }
    }
}
