package com.pridanex.zipunzipfiles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.ActivitySplashBinding;

import com.pridanex.zipunzipfiles.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {
    ActivitySplashBinding binding;
    Context context = this;
    private final Handler handler = new Handler();
    /**
     * The splash is shown for 2500 ms unless the home screen was destroyed earlier in this
     * process.
     */
    private static int splashDelayMillis = 2500;

    private void scheduleDailyNotification() {
        Calendar calendar = Calendar.getInstance();
        // Today's date is stored as dd-MM-yyyy under "noti". commit() writes it synchronously.
        String format = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
        SharedPreferences.Editor edit = getSharedPreferences("noticheck", 0).edit();
        edit.putString("noti", format);
        edit.commit();
        // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so the first trigger is
        // 09:00:00 today. After 9 AM that time is already past.
        calendar.set(11, 9);
        calendar.set(12, 0);
        calendar.set(13, 0);
        // 134217728 is FLAG_UPDATE_CURRENT, and 201326592 adds FLAG_IMMUTABLE, which API 31+
        // requires. The alarm is RTC_WAKEUP (0) and repeats every 86400000 ms, which is 24 h.
        // Because the request code and intent are the same on every run, each call replaces the
        // earlier alarm instead of adding one.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
                new Intent(this.context, AlarmReceiver.class),
                (Build.VERSION.SDK_INT < 31) ? 134217728 : 201326592);
        ((AlarmManager) getSystemService("alarm")).setRepeating(0, calendar.getTimeInMillis(),
                (long) 86400000, broadcast);
    }

    /**
     * finish() removes the splash, so back from home does not return here.
     */
    private void openHome() {
        startActivity(new Intent(this.context, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivitySplashBinding.inflate(getLayoutInflater());
        // 67110400 is TRANSLUCENT_STATUS (0x4000000), LAYOUT_NO_LIMITS (0x200) and FULLSCREEN
        // (0x400).
        getWindow().addFlags(67110400);
        if (Build.VERSION.SDK_INT >= 28) {
            // Let the layout extend into the display cutout on short edges
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
            // The mask 1536 covers 0x400 and 0x200, so on API 28+ this keeps LAYOUT_NO_LIMITS and
            // clears the FULLSCREEN flag set above.
            getWindow().setFlags(512, 1536);
            getWindow().setFlags(512, 1536);
        }
        // 6 is SYSTEM_UI_FLAG_HIDE_NAVIGATION (2) plus SYSTEM_UI_FLAG_FULLSCREEN (4).
        getWindow().getDecorView().setSystemUiVisibility(6);
        setContentView(this.binding.getRoot());
        scheduleDailyNotification();
        if (HomeActivity.destroyed) {
            openHome();
        } else {
            handler.postDelayed(() -> openHome(), (long) splashDelayMillis);
        }
    }

    @Override
    protected void onDestroy() {
        // Back or a recreation during the delay must not open home from this splash.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
