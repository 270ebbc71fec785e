package com.pridanex.zipunzipfiles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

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
        String today = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
        SharedPreferences.Editor editor = getSharedPreferences("noticheck", Context.MODE_PRIVATE).edit();
        editor.putString("noti", today);
        editor.commit();
        // The first trigger is 09:00:00 today. After 9 AM that time is already past.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // API 31+ requires FLAG_IMMUTABLE or FLAG_MUTABLE.
        // Because the request code and intent are the same on every run, each call replaces the
        // earlier alarm instead of adding one.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0,
                new Intent(this.context, AlarmReceiver.class),
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ? PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService("alarm")).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, broadcast);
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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Let the layout extend into the display cutout on short edges
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // On API 28+ this keeps LAYOUT_NO_LIMITS and clears the FULLSCREEN flag set above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(this.binding.getRoot());
        scheduleDailyNotification();
        if (HomeActivity.destroyed) {
            openHome();
        } else {
            handler.postDelayed(() -> openHome(), splashDelayMillis);
        }
    }

    @Override
    protected void onDestroy() {
        // Back or a recreation during the delay must not open home from this splash.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
