/*
 * Runs the interstitial and banner loading of InterstitialAdManager under Robolectric. Which ad
 * unit slots exist is steered by writing into AdLoader.adUnitIds. Each test sets only the slots it
 * needs and calls the manager. It then drains the main looper so load and close callbacks arrive,
 * and asserts on load state, show results, the call counter or the banner container. The slots are
 * static and shared, so clearUnits resets them after every test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.BannerEventListener;
import lib.ads.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final InterstitialAdManager manager = new InterstitialAdManager();

    @After
    public void clearUnits() {
        // The table is static: without this reset a unit set by one test could let a load succeed
        // in the next.
        Arrays.fill(AdLoader.adUnitIds, "");
    }

    private static void idle() {
        // Ad callbacks are posted to the main looper, and none arrive until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShowsAtEachIntervalAndRunsTheCloseCallbackOnce() {
        AdLoader.adUnitIds[2] = "interstitial-unit";
        // With slot 2 set and interval 3, the load succeeds and the first call shows at once.
        manager.loadInterstitial(context, 3, true);
        idle();
        int[] closes = {0};
        // The lambda bumps a count held in an int array, since captured locals must be effectively
        // final.
        assertTrue(manager.showInterstitialAtInterval(() -> closes[0]++));
        idle();
        assertEquals(1, closes[0]);
        // closing reloads the ad; the next two calls only count, the third shows again
        assertTrue(manager.isLoaded());
        assertFalse(manager.showInterstitialAtInterval(() -> closes[0]++));
        assertFalse(manager.showInterstitialAtInterval(() -> closes[0]++));
        assertTrue(manager.showInterstitialIfDue());
        idle();
        assertEquals("a show without a callback runs none", 1, closes[0]);
        // the call right after a show only counts, the next shows again
        assertFalse(manager.showInterstitialIfDue());
        assertTrue(manager.showInterstitialIfDue());
    }

    @Test
    public void interstitialWithoutAdStillCountsTowardsTheNextSlot() {
        // No slot is set here, so the load fails.
        manager.loadInterstitial(context, 3, true);
        idle();
        assertFalse(manager.isLoaded());
        assertFalse(manager.showInterstitialAtInterval(null));
        // After one call with no ad, mCount equals 3, the interval passed to loadInterstitial.
        assertEquals(3, manager.mCount);
    }

    @Test
    public void interstitialFallsBackFromType2Through1To0() {
        // Only slot 0 is set here, so isLoaded can only turn true once the load has fallen through
        // to it.
        AdLoader.adUnitIds[0] = "type-0-unit";
        manager.loadInterstitial(context, 1, true);
        idle();
        assertTrue(manager.isLoaded());
    }

    @Test
    public void bannerFallsBackThroughTypesAndReportsOnlyTheLastFailure() {
        List<String> events = new ArrayList<>();
        BannerEventListener listener = new BannerEventListener() {
            public void onAdClicked() { }
            public void onAdClosed() { }
            public void onAdFailedToLoad(LoadAdError error) { events.add("failed"); }
            public void onAdImpression() { }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdOpened() { }
        };
        FrameLayout container = new FrameLayout(context);
        // With no slot set every type fails, yet the listener hears one failure and the container
        // stays empty.
        manager.createBannerAdWithListener(context, container, ConsentStatus.PERSONALIZED, listener);
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("failed"), events);

        events.clear();
        AdLoader.adUnitIds[0] = "type-0-unit";
        // The returned view and the one left in the container are different objects, as asserted
        // below.
        AdView first = manager.createBannerAdWithListener(context, container,
                ConsentStatus.NON_PERSONALIZED, listener);
        idle();
        assertEquals(List.of("loaded"), events);
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
    }
}
