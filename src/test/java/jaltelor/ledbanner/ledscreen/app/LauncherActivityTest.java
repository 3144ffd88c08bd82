/*
 * Drives the launch path under Robolectric: each test builds LauncherActivity from a main/launcher
 * intent, clicks its views and advances the main looper's clock. It then reads which activity was
 * started from the application shadow's queue of started intents, and what was written to shared
 * preferences. The guide helper chains a first start through the policy box and the start button
 * into a GuidePageActivity built from the intent the launcher queued. Static state that tests
 * change (the default locale, the ad unit ids, the interstitial manager singleton) is put back
 * after each test so it does not carry into the next.
 */
package jaltelor.ledbanner.ledscreen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import app.ads.InterstitialAdManager;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.activity.GuidePageActivity;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;
import lib.ads.AdLoader;
import net.fenvaro.android.xmlparser.PrivacyActivity;

/** The launch path as a launcher starts it: first start, the guide, later starts, the policy link. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Started intents are recorded on this application's shadow, which is why next() reads them
     * there rather than from an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes it, so reset can restore
     * it after the policy test sets a Chinese locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void reset() {
        Locale.setDefault(locale);
        // Empties every slot, undoing the interstitial unit a test puts in slot 2.
        Arrays.fill(AdLoader.adUnitIds, "");
        // Drops the singleton so the next test does not see this test's loaded ad or its count.
        InterstitialAdManager.instance = null;
    }

    private LauncherActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LauncherActivity.class);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // idle(0) runs only the tasks due now, so the later-start countdown stays pending until a
        // test advances the clock.
        idle(0);
        return activity;
    }

    private static void idle(long ms) {
        // Runs each main-looper task whose time falls within the next ms milliseconds, moving the
        // clock forward that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String next() {
        // Each call takes the oldest intent off the queue, so a null afterwards proves nothing
        // further was started; returns null when the queue is empty.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private int guideCounter() {
        // Reads 3 when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("show_guide_page", 3);
    }

    /** A first start through to the guide, built from the intent the launcher started. */
    private GuidePageActivity guide() {
        LauncherActivity launcher = launch();
        launcher.findViewById(R.id.cb_privacy).performClick();
        launcher.findViewById(R.id.btn_start).performClick();
        // The intent the start button queued, so the guide gets whatever extras the launcher put
        // on it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartAsksForThePolicyThenStartOpensTheGuide() {
        LauncherActivity activity = launch();
        Button start = activity.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_privacy).getVisibility());
        assertFalse(start.isEnabled());

        activity.findViewById(R.id.cb_privacy).performClick();
        assertTrue(start.isEnabled());
        assertEquals(app.getColor(R.color.splashButtonTextColor), start.getCurrentTextColor());
        // The whole row forwards its click to the box: one click unchecks it and disables start,
        // the next click checks it again.
        activity.findViewById(R.id.ll_privacy).performClick();
        assertFalse("the row toggles the box", start.isEnabled());
        activity.findViewById(R.id.ll_privacy).performClick();

        start.performClick();
        // true is the default here, so the check passes only once the start click has written
        // false.
        assertFalse(app.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)
                .getBoolean("is_splash_show_again", true));
        assertEquals(GuidePageActivity.class.getName(), next());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuidePagesWithItsDotsAndLeavesFromTheLastPage() {
        GuidePageActivity guide = guide();
        assertEquals(4, guide.viewPager.getAdapter().getCount());
        assertTrue(guide.dotOne.isSelected());

        guide.onBackPressed();
        assertFalse("back before the last page", guide.isFinishing());
        guide.nextButton.performClick();
        assertEquals(1, guide.viewPager.getCurrentItem());
        assertTrue(guide.dotTwo.isSelected());
        assertFalse(guide.dotOne.isSelected());
        // Jumping straight to the last page moves the dots as well, so they follow the pager's
        // page changes and not only the next button; nothing has been started yet.
        guide.viewPager.setCurrentItem(3);
        assertTrue(guide.dotFour.isSelected());
        assertNull(next());

        // Next on the last page leaves for the main screen and leaves the counter at 0.
        guide.nextButton.performClick();
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(guide.isFinishing());
        assertEquals(0, guideCounter());
    }

    @Test
    public void laterStartsCountDownToTheMainScreenAndTheGuideReturnsOnTheFourth() {
        GuidePageActivity guide = guide();
        guide.viewPager.setCurrentItem(3);
        guide.onBackPressed();
        assertEquals(MainActivity.class.getName(), next());

        for (int start = 1; start <= 4; start++) {
            LauncherActivity launcher = launch();
            assertNull("no start button", launcher.findViewById(R.id.btn_start));
            // The countdown has started nothing after 2400 ms and has by 2600 ms, so it ends
            // between the two.
            idle(2400);
            assertNull(next());
            idle(200);
            // Starts 1 to 3 open the main screen and the fourth opens the guide again, after which
            // the counter reads 3.
            assertEquals(start < 4 ? MainActivity.class.getName() : GuidePageActivity.class.getName(), next());
            assertTrue(launcher.isFinishing());
        }
        assertEquals(3, guideCounter());
    }

    @Test
    public void aLoadedInterstitialEndsTheCountdownEarlyAndTheMainScreenOpensWhetherOrNotItIsDue() {
        // Preferences as after a first start and a finished guide, so the launcher skips the
        // policy row and the guide and goes to the countdown.
        app.getSharedPreferences("music_share_date", Context.MODE_PRIVATE).edit()
                .putBoolean("is_splash_show_again", false).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("show_guide_page", 0).commit();
        // A non-empty id in slot 2 is what lets the interstitial load, as the isLoaded check
        // shows.
        AdLoader.adUnitIds[2] = "interstitial-unit";
        for (int start = 1; start <= 2; start++) {
            LauncherActivity launcher = launch();
            assertTrue(InterstitialAdManager.getInstance().isLoaded());
            // a second into the countdown: the first start shows the ad and its close opens the
            // main screen; on the second the ad is not due and the main screen opens at once
            idle(1200);
            // The manager is kept across both starts (reset runs only after the test), so mCount
            // equals the start number: 1, then 2.
            assertEquals(start, InterstitialAdManager.getInstance().mCount);
            assertEquals(MainActivity.class.getName(), next());
            assertTrue(launcher.isFinishing());
        }
    }

    @Test
    public void thePolicyLinkOpensThePolicyForTheCountry() {
        LauncherActivity activity = launch();
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://policy.example/protocol/privacy.txt", intent.getStringExtra("privacy_url"));

        // The address is picked per click from the default locale: the same activity, without a
        // relaunch, sends a different policy address once the locale is CHINA.
        Locale.setDefault(Locale.CHINA);
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("https://policy.example/china/privacyPolicy.txt",
                shadowOf(app).getNextStartedActivity().getStringExtra("privacy_url"));
    }
}
