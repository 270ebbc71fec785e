/*
 * On each broadcast, reads a "noti" flag from the "noticheck" preferences. When the flag is
 * absent, it posts a dismissable reminder notification that opens FileManagerActivity. When the
 * flag is set, it clears the flag and posts nothing, so a set flag suppresses exactly one
 * broadcast.
 */
package com.pridanex.zipunzipfiles.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import com.pridanex.zipunzipfiles.FileManagerActivity;
import com.pridanex.zipunzipfiles.R;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context , Intent intent) {

        SharedPreferences s=context.getSharedPreferences("noticheck",Context.MODE_PRIVATE);
        final String noti=s.getString("noti",null);

        // An absent flag means no suppression is pending, so the reminder is shown.
        if(noti==null){

        NotificationChannel ch=new NotificationChannel("example.permanence","Zip unzip", NotificationManager.IMPORTANCE_HIGH);

        final NotificationManager no=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        no.createNotificationChannel(ch);
        Intent nint = new Intent(context, FileManagerActivity.class);
        // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK drops
        // any existing task so the activity opens fresh.
        nint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pint = PendingIntent.getActivity(context, 2, nint,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "example.permanence");

        mBuilder.setOngoing(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        mBuilder.setContentText("Archive/Extract files to zip, tar, 7z and many more");
        mBuilder.setSmallIcon(R.drawable.noti_icon);
        mBuilder.setCategory("reminder");
        mBuilder.setContentIntent(pint);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The fixed id 1900 makes a later reminder replace an unread one instead of stacking
        // beside it.
        no.notify(1900,mBuilder.build());
            }else {
            SharedPreferences.Editor e=s.edit();
            // Putting null removes the key, so the next broadcast shows the reminder again; commit
            // writes synchronously before onReceive returns.
            e.putString("noti",null);
            e.commit();
        }
        }


}
