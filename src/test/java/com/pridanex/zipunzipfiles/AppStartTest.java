/*
 * Launches the app the way the launcher does and follows the first hand-off. start builds and sets
 * up whatever Activity class an intent names, so the test needs no knowledge of the launcher
 * activity's class. launcherReachesHome resolves the manifest's launch intent and runs the main
 * looper 2.5 seconds so the delayed start fires. It then starts the activity that was asked for,
 * which must be HomeActivity.
 */
package com.pridanex.zipunzipfiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, its delay run out, then
 * the activity it hands on to. Run with `mvn -q test -Dtest=AppStartTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Activity start(Intent intent) throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException for an unknown component, and asSubclass
        // throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so it is fully shown when
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherReachesHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A device names its networks; Robolectric's default ones have no type name.
        HomeTest.network(RuntimeEnvironment.getApplication(), true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // The printed names show which screens ran when the test is run from the command line.
        System.out.println("Started: " + splash.getClass().getSimpleName());
        // 2.5 seconds must outlast the launcher activity's delay. If it is shorter,
        // getNextStartedActivity returns null and start fails on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Activity next = start(shadowOf(splash).getNextStartedActivity());
        System.out.println("Showing: " + next.getClass().getSimpleName());
        assertEquals(HomeActivity.class, next.getClass());
    }
}
