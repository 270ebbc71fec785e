/*
 * Robolectric tests that start the app from its splash, reminder alarm, Home screen and privacy
 * page and check which screens, dialogs, notifications and intents follow. The static helpers set
 * up the device first. network stubs Wi-Fi and mobile state, and allFilesAccess sets the storage
 * app op. home builds a resumed Home screen, next pops the next started intent, and
 * answerPermissions replies to the pending runtime request. setUp resets the static
 * HomeActivity.destroyed flag and turns Wi-Fi off, so every test starts with no ad network. Tests
 * call idle after clicks so that posted main-looper work runs before the asserts.
 */
package com.pridanex.zipunzipfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import app.binding.ActivityPolicyBinding;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pridanex.zipunzipfiles.receiver.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * Splash, the daily reminder, Home (its buttons, permission flow, menu, back), the privacy page and
 * Home's native ad, each from the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Granted through the shadow application and compared with the first permission Home requests,
     * so both sides use the same literal.
     */
    static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The flag is static and outlives a test. The splash test sets it by destroying Home, and
        // if it were not reset here, any later splash would skip its delay.
        HomeActivity.destroyed = false;
        // Wi-Fi is off by default, so Home hides its ad layout unless a test turns Wi-Fi on, as
        // the ad test does on its second Home.
        network(app, false);
        // Environment.isExternalStorageManager reads the first external storage volume.
        ShadowEnvironment.addExternalDir("storage");
    }

    /** Wi-Fi connected or not, mobile not, under the type names the app reads. */
    static void network(Application app, boolean wifi) {
        // Each call replaces both entries, so a later call fully overrides an earlier one. Mobile
        // is always disconnected.
        org.robolectric.shadows.ShadowConnectivityManager networks = shadowOf(app.getSystemService(ConnectivityManager.class));
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", wifi));
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    /**
     * The subtype is 0 and the network is marked available. Only the state follows the connected
     * flag, and the type name is written into the field by reflection.
     */
    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /**
     * Runs only the main-looper tasks that are due now. Delayed work, such as the splash hand-off,
     * needs idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All-files access (API 30+) is the app op behind Environment.isExternalStorageManager. */
    static void allFilesAccess(Application app, boolean allowed) {
        // Keyed on this process's uid and package: true maps to MODE_ALLOWED and false to
        // MODE_ERRORED.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static HomeActivity home() {
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // anything Home posts at start run before the caller asserts.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * Consumes the intent it reads, so two calls see two separate starts. It returns the class
     * name for an explicit intent, the action for an implicit one, and null when nothing was
     * started.
     */
    static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** Answers the pending runtime permission request as the system would. */
    static void answerPermissions(HomeActivity home, boolean granted) {
        // Also pops the system permission intent, so a later next(home) sees only what Home starts
        // after the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Every requested permission gets the same answer, and the array length matches the
        // request.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivered with the request code Home used, as the system would return it.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    @Test
    public void splashStoresTodaySchedulesNineOClockReminderAndOpensHomeAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash writes today's date as dd-MM-yyyy under "noti" in the "noticheck"
        // preferences. The reminder test relies on that key.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                app.getSharedPreferences("noticheck", 0).getString("noti", null));
        // The repeating alarm fires at 09:00 with an interval of 86400000 ms, which is one day,
        // and targets AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(86400000L, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // After 2400 ms nothing has started, and after 100 ms more (2500 in total) Home has. So
        // the splash delay falls in (2400, 2500] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // Once Home was destroyed in this process, the splash hands on at once.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        // No idleFor here: the start must already be queued once setup returns.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), next(again));
    }

    @Test
    public void reminderSkipsTheAlarmAfterSplashThenNotifiesAndOpensFileManager() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation;
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // The first alarm arrives on the day the splash stored, so no notification is posted and
        // the stored date is cleared.
        alarm.send();
        idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(app.getSharedPreferences("noticheck", 0).getString("noti", null));

        // With the key now gone, the second alarm posts notification id 1900, titled with the app
        // name.
        alarm.send();
        idle();
        Notification notification = shadowOf(notifications).getNotification(1900);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), opened.getComponent().getClassName());
        // The file manager is started from the notification rather than from an activity, and the
        // test checks that the intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void compressGoesThroughPermissionDialogAndAllFilesAccessToFileManager() {
        // Notifications are granted up front, so the only missing piece is all-files access. The
        // button shows the dialog at once, with no runtime request.
        shadowOf(app).grantPermissions(NOTIFICATIONS);
        allFilesAccess(app, false);
        HomeActivity home = home();
        home.mainBinding.btnGoToCompress.performClick();
        assertTrue(home.permissionDialog.isShowing());
        assertNull(next(home));

        // The grant button closes the dialog and opens the all-files access settings for this
        // package.
        home.permissionDialogBinding.btnGrantPermission.performClick();
        assertFalse(home.permissionDialog.isShowing());
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Access is switched on before the result comes back, so Home's check on return passes and
        // opens the file manager.
        allFilesAccess(app, true);
        shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals(FileManagerActivity.class.getName(), next(home));
    }

    @Test
    public void extractAsksForNotificationsThenOpensArchiveList() {
        allFilesAccess(app, true);
        HomeActivity home = home();
        home.mainBinding.btnGoToExtract.performClick();
        // Storage access is already allowed, so the extract button first asks for the notification
        // permission.
        assertEquals(NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Granted in the shadow as well, so Home's own checks after the callback see the
        // permission as held.
        shadowOf(app).grantPermissions(NOTIFICATIONS);
        answerPermissions(home, true);
        // Even after the grant, the permission dialog is showing, and its button is what opens the
        // archive list.
        assertTrue(home.permissionDialog.isShowing());
        home.permissionDialogBinding.btnGrantPermission.performClick();
        assertEquals(ArchivedListActivity.class.getName(), next(home));

        // With both already allowed, the button opens the screen at once.
        home.mainBinding.btnGoToExtract.performClick();
        assertEquals(ArchivedListActivity.class.getName(), next(home));
        home.mainBinding.btnGoToCompress.performClick();
        assertEquals(FileManagerActivity.class.getName(), next(home));
        // Each button started exactly one screen, and nothing else is queued.
        assertNull(next(home));
    }

    @Test
    public void refusedPermissionsAskToOpenSettings() {
        allFilesAccess(app, false);
        HomeActivity home = home();
        home.mainBinding.btnGoToCompress.performClick();
        // A denial shows an alert with this fixed message instead of the permission dialog. Its
        // positive button opens the app-details settings for this package.
        answerPermissions(home, false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please allow the permission or you can't use this application", shadowOf(prompt).getMessage().toString());
        assertFalse(home.permissionDialog.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // All-files access still refused on return from its settings screen: nothing opens.
        shadowOf(app).grantPermissions(NOTIFICATIONS);
        home.mainBinding.btnGoToCompress.performClick();
        home.permissionDialogBinding.btnGrantPermission.performClick();
        Intent access = shadowOf(home).getNextStartedActivity();
        // The result is cancelled and the app op is still refused, so Home starts nothing.
        shadowOf(home).receiveResult(access, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertNull(next(home));

        // The close icon only closes the dialog.
        home.mainBinding.btnGoToExtract.performClick();
        home.permissionDialogBinding.imgCloseDialog.performClick();
        assertFalse(home.permissionDialog.isShowing());
        assertNull(next(home));
    }

    @Test
    public void menuSharesRatesAndOpensPrivacyPage() {
        HomeActivity home = home();
        // The menu icon shows a popup. Each popup action is checked separately, reopening the
        // popup before each one.
        home.mainBinding.imgMenu.performClick();
        assertTrue(home.popupMenu.isShowing());
        home.popupBinding.btnShare.performClick();
        // Share closes the popup and sends a chooser that wraps an ACTION_SEND. The shared text
        // ends with details?id= followed by the package name.
        assertFalse(home.popupMenu.isShowing());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        home.mainBinding.imgMenu.performClick();
        home.popupBinding.btnRate.performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // The rating dialog opened from the menu hides its never button, and its close icon
        // dismisses it.
        assertEquals(View.GONE, rating.findViewById(R.id.rater_never_button).getVisibility());
        rating.findViewById(R.id.rater_close_icon).performClick();
        assertFalse(rating.isShowing());

        home.mainBinding.imgMenu.performClick();
        home.popupBinding.btnPrivacy.performClick();
        assertEquals(PolicyActivity.class.getName(), next(home));
    }

    @Test
    public void backShowsRatingOnceThenLeavesTheApp() {
        HomeActivity home = home();
        // The first back press shows the rating dialog and leaves Home open. After that dialog is
        // closed, a second back press finishes Home.
        home.getOnBackPressedDispatcher().onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertFalse(home.isFinishing());
        rating.findViewById(R.id.rater_close_icon).performClick();

        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyPageLoadsBundledPolicyAndGoesBack() throws Exception {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        ActivityPolicyBinding binding = policy.binding;
        // The page is loaded from the bundled asset. The test also reads that asset to confirm it
        // exists and holds the title text.
        assertEquals("file:///android_asset/PP_Policy.html", shadowOf(binding.webPrivacy).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("PP_Policy.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Privacy Policy"));
        }
        assertEquals("Privacy Policy", binding.toolbar.titleText.getText().toString());
        // The shared toolbar shows the page title, hides search, and finishes the activity through
        // its back button.
        assertEquals(View.GONE, binding.toolbar.searchButton.getVisibility());
        binding.toolbar.backButton.performClick();
        assertTrue(policy.isFinishing());
    }

    /**
     * Fixed headline and call-to-action texts. It leaves body and icon alone, and records destroy
     * so the test can see Home release an ad it replaces.
     */
    static class TestAd extends NativeAd {
        boolean destroyed;

        @Override
        public String getHeadline() {
            return "Headline";
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    @Test
    public void homeShowsNoAdOnNoFillAndFillsTheNativeAdViewWhenAnAdArrives() throws Exception {
        // The first Home is built with Wi-Fi off, and its ad layout is gone. With Wi-Fi on, the
        // layout shows but stays empty until an ad arrives, which is the no-fill case.
        assertEquals(View.GONE, home().mainBinding.adLayout.getVisibility());
        network(app, true);
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.mainBinding.adLayout.getVisibility());
        assertEquals(0, home.mainBinding.flAdPlaceholder.getChildCount());

        // The load callback is private, so it is reached by reflection with a TestAd standing in
        // for a loaded ad.
        Method loaded = HomeActivity.class.getDeclaredMethod("onNativeAdLoaded", NativeAd.class);
        loaded.setAccessible(true);
        TestAd first = new TestAd();
        loaded.invoke(home, first);
        NativeAdView view = (NativeAdView) home.mainBinding.flAdPlaceholder.getChildAt(0);
        assertEquals("Headline", ((TextView) view.getHeadlineView()).getText().toString());
        assertEquals("Install", ((TextView) view.getCallToActionView()).getText().toString());
        // Parts the ad does not supply are hidden: the body is INVISIBLE, the icon is GONE, and so
        // is the tvNativeExit text.
        assertEquals(View.INVISIBLE, view.getBodyView().getVisibility());
        assertEquals(View.GONE, view.getIconView().getVisibility());
        assertEquals(View.GONE, home.mainBinding.tvNativeExit.getVisibility());

        // A second ad destroys the first and replaces its view, so the placeholder still holds
        // exactly one child.
        loaded.invoke(home, new TestAd());
        assertTrue(first.destroyed);
        assertEquals(1, home.mainBinding.flAdPlaceholder.getChildCount());
    }
}
