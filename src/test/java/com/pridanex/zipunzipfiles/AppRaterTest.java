/*
 * Drives AppRater through HomeActivity under Robolectric and checks the results in the dialog's
 * views, in the activities started and in the app_rater shared preferences. Helpers open the
 * dialog by the back press or by a fresh RatingHelper, tap a star with synthetic touch events, and
 * read which drawable the rate button shows. Several tests reset launch_date_time to 0 before an
 * automatic prompt. That takes the time rule out of play, so only the rule under test decides.
 */
package com.pridanex.zipunzipfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.play.core.review.testing.FakeReviewManager;
import com.pridanex.zipunzipfiles.util.RatingHelper;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.rater.AppRater;

/**
 * The rating dialog from Home's back press and menu: stars, the email and review paths, later,
 * never, and the rules that decide when the automatic prompt shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences AppRater keeps its state in, with mode 0 being MODE_PRIVATE. The
     * tests read rate_count and later_click from them and write launch_date_time and rate_count to
     * steer the rules.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("app_rater", 0);

    @Before
    public void noNetwork() {
        // Runs before each test, so every test starts with the network reported off.
        HomeTest.network(app, false);
    }

    private static Dialog backToRating(HomeActivity home) {
        // The back press on Home raises the prompt. Idling the main looper lets the dialog be
        // posted, and the latest dialog is returned whether or not it is showing.
        home.getOnBackPressedDispatcher().onBackPressed();
        HomeTest.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tapStar(Dialog dialog, int star) {
        ScaleRatingBar bar = dialog.findViewById(R.id.rater_rating_bar);
        // The star number is one-based: star 3 is child 2 of the bar. A down and an up event at
        // the child's horizontal centre act like a finger tap.
        View view = bar.getChildAt(star - 1);
        float x = (view.getLeft() + view.getRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        // Confirms the bar took exactly the tapped rating, so later assertions are about the
        // chosen star and not a miss.
        assertEquals(star, bar.getRating(), 0);
    }

    private static int rateIcon(Dialog dialog) {
        // The resource id the rate button's drawable was created from is what tells the low icon
        // from the high one.
        return shadowOf(((ImageView) dialog.findViewById(R.id.rater_rate_button)).getDrawable()).getCreatedFromResId();
    }

    private static boolean prompt(HomeActivity home, boolean automatic) {
        // A new helper is built on every call, so each prompt reads the stored state afresh.
        // Passing true follows the day, later, count and never rules, while false ignores them, as
        // the last test shows.
        return new RatingHelper().initRating(home).showRatingDialog(home, automatic);
    }

    @Test
    public void lowRatingClosesAndOpensEmailChooser() {
        HomeActivity home = HomeTest.home();
        Dialog dialog = backToRating(home);
        // The panel holding the rate button stays hidden until a star is chosen.
        assertEquals(View.GONE, dialog.findViewById(R.id.rater_rating_panel).getVisibility());
        tapStar(dialog, 3);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rater_rating_panel).getVisibility());
        // Three stars count as a low rating, so the button shows the low icon.
        assertEquals(R.drawable.rating_low, rateIcon(dialog));

        // A low rating closes the dialog and starts a chooser. The chooser wraps a SENDTO intent
        // with a mailto address for the support email, not a store review.
        dialog.findViewById(R.id.rater_rate_button).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + app.getString(R.string.support_email), email.getDataString());
    }

    @Test
    public void fiveStarsStartReviewFlowWhichFailsQuietlyWithoutPlayStore() {
        HomeActivity home = HomeTest.home();
        Dialog dialog = backToRating(home);
        tapStar(dialog, 5);
        assertEquals(R.drawable.rating_high, rateIcon(dialog));
        dialog.findViewById(R.id.rater_rate_button).performClick();
        HomeTest.idle();
        assertFalse(dialog.isShowing());
        // Five stars start no activity; without the Play Store the review flow fails with no
        // visible effect.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The stars start over on the next showing.
        assertTrue(prompt(home, false));
        assertEquals(0, ((ScaleRatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rater_rating_bar)).getRating(), 0);
    }

    @Test
    public void eachStartedReviewFlowRaisesTheRateCount() {
        HomeActivity home = HomeTest.home();
        RatingHelper helper = new RatingHelper().initRating(home);
        // The Play Store's own request fails here; a fake review manager stands in for it.
        HomeTest.idle();
        // appRater and AppRater's reviewManager and reviewInfo are private, so reflection swaps in
        // the fake manager. The test also reads the fake's review info straight away, so that each
        // five-star click can complete a flow.
        AppRater rater = ReflectionHelpers.getField(helper, "appRater");
        FakeReviewManager review = new FakeReviewManager(home);
        ReflectionHelpers.setField(rater, "reviewManager", review);
        ReflectionHelpers.setField(rater, "reviewInfo", review.requestReviewFlow().getResult());
        // Read with a default of 1, rate_count reaches 2 after the first completed flow and 3
        // after the second.
        for (int count = 2; count <= 3; count++) {
            assertTrue(helper.showRatingDialog(home, false));
            Dialog dialog = ShadowDialog.getLatestDialog();
            tapStar(dialog, 5);
            dialog.findViewById(R.id.rater_rate_button).performClick();
            HomeTest.idle();
            assertFalse(dialog.isShowing());
            assertEquals(count, prefs.getInt("rate_count", 1));
        }
        // Moving the launch time to 0 clears the 24-hour wait, so the refusal that follows comes
        // from a rate count of 3 alone.
        prefs.edit().putLong("launch_date_time", 0).apply();
        assertFalse("rated often enough", prompt(home, true));
    }

    @Test
    public void automaticPromptFollowsDayLaterRateCountAndNeverRules() {
        HomeActivity home = HomeTest.home();
        // The first automatic prompt shows. A second one right after falls within 24 hours and is
        // refused, while the menu path shows regardless.
        assertTrue(prompt(home, true));
        assertFalse("within 24 h", prompt(home, true));
        assertTrue("the menu ignores the rules", prompt(home, false));
        ShadowDialog.getLatestDialog().findViewById(R.id.rater_later_button).performClick();
        // Later pressed on a menu-opened dialog leaves later_click unset.
        assertFalse("later from the menu is not remembered", prefs.getBoolean("later_click", false));

        // Later on the automatic prompt skips the next four, then it shows again.
        prefs.edit().putLong("launch_date_time", 0).apply();
        Dialog dialog = backToRating(home);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rater_later_button).performClick();
        assertFalse(dialog.isShowing());
        // The launch time is reset again after later, so the four refusals below come from the
        // skip, not from the 24-hour wait.
        prefs.edit().putLong("launch_date_time", 0).apply();
        for (int i = 0; i < 4; i++) {
            assertFalse(prompt(home, true));
        }
        assertTrue(prompt(home, true));

        // A rate count of 3 on its own blocks the automatic prompt. Lowering it to 2 lets the back
        // press show the dialog again, now with the never button visible.
        prefs.edit().putLong("launch_date_time", 0).putInt("rate_count", 3).apply();
        assertFalse("rated often enough", prompt(home, true));
        prefs.edit().putInt("rate_count", 2).apply();
        dialog = backToRating(home);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rater_never_button).getVisibility());
        dialog.findViewById(R.id.rater_never_button).performClick();
        assertFalse(dialog.isShowing());

        prefs.edit().putLong("launch_date_time", 0).apply();
        // After never, the automatic prompt stays refused even with the time rule cleared.
        assertFalse("never", prompt(home, true));
        // With no dialog to show, the back press finishes Home.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }
}
