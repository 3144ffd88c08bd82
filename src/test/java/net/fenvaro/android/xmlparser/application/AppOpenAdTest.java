/*
 * Runs the app-open ad flow by sending process lifecycle events. Each return to the foreground
 * either loads an ad or, when one is held, starts AdPresentationActivity to show it. Tests set the
 * "4330" entry of AbstractApplication.hiddenStrings, call processStart, and check the static
 * appOpenAdManager and isShowingAd along with the next activity Robolectric recorded. Covers
 * showing and closing, back press, ad-free users, an ad that has aged out, a blank unit, and a
 * stored consent status.
 */
package net.fenvaro.android.xmlparser.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AdPolicyUtils;
import net.fenvaro.android.xmlparser.activity.AdPresentationActivity;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The process goes to the background, then comes back (ON_STOP, ON_START) as the app starts. */
    private static void processStart() {
        // The cast holds because the process lifecycle is a LifecycleRegistry. ON_STOP first drops
        // the state, so the following ON_START is a real transition that observers receive again.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
    }

    /** The first start loads the ad, the next presents it. */
    private ActivityController<AdPresentationActivity> startTwiceWithUnit() {
        AbstractApplication.hiddenStrings.setProperty("4330", "app-open-unit");
        processStart();
        assertTrue(AbstractApplication.appOpenAdManager.isAdAvailable());
        // The first start only loads, so no activity is launched yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        processStart();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdPresentationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(AbstractApplication.isShowingAd);
        // Only create runs here; callers drive the later lifecycle steps themselves.
        return Robolectric.buildActivity(AdPresentationActivity.class, intent).create();
    }

    @Test
    public void startLoadsTheAdTheNextStartShowsItAndClosingRequestsTheNext() {
        ActivityController<AdPresentationActivity> controller = startTwiceWithUnit();
        AdPresentationActivity activity = controller.get();
        // The held ad's view becomes the frame's first child, and the manager no longer holds an
        // ad.
        assertSame(activity.adView, activity.adFrame.getChildAt(0));
        assertFalse(AbstractApplication.appOpenAdManager.isAdAvailable());

        // Once the activity is visible it finishes. Afterwards the flag is cleared and a
        // replacement ad is already loaded.
        controller.start().resume().visible();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(AbstractApplication.isShowingAd);
        assertTrue(AbstractApplication.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void backClearsTheFlagAndRequestsTheNextAd() {
        AdPresentationActivity activity = startTwiceWithUnit().get();
        // Back clears the flag at once, but the next ad only arrives after the looper runs.
        activity.onBackPressed();
        assertFalse(AbstractApplication.isShowingAd);
        idle();
        assertTrue(AbstractApplication.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void adFreeUserWithAHeldAdGetsNoEmptyPage() {
        AbstractApplication.hiddenStrings.setProperty("4330", "app-open-unit");
        processStart();
        // The flag is set after the ad loaded, so the second start still launches the activity.
        // The activity then finishes itself without showing an empty page.
        AdPolicyUtils.adFreeFlag = true;
        try {
            processStart();
            ActivityController<AdPresentationActivity> controller =
                    Robolectric.buildActivity(AdPresentationActivity.class, shadowOf(app).getNextStartedActivity()).create();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
            assertFalse(AbstractApplication.isShowingAd);
        } finally {
            AdPolicyUtils.adFreeFlag = false;
        }
    }

    @Test
    public void adOlderThanFourHoursIsNotShownButReplaced() {
        AbstractApplication.hiddenStrings.setProperty("4330", "app-open-unit");
        processStart();
        // Moving the load time back four hours makes the held ad too old. The next start launches
        // nothing and loads a fresh ad in its place.
        AbstractApplication.appOpenAdManager.loadTimeMillis -= 4 * 3600 * 1000L;
        processStart();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AbstractApplication.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void withoutUnitStartShowsNothing() {
        AbstractApplication.hiddenStrings.setProperty("4330", "app-open-unit");
        processStart();
        // A blank entry stops the second start from showing the ad loaded by the first.
        AbstractApplication.hiddenStrings.setProperty("4330", "");
        processStart();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AbstractApplication.isShowingAd);
    }

    @Test
    public void consentRefreshSavesTheAnsweredStatusAndLoadsWithIt() {
        AbstractApplication.hiddenStrings.setProperty("4330", "app-open-unit");
        // The status is set before the start. The refresh keeps PERSONALIZED and still loads an
        // ad.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        processStart();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(AbstractApplication.appOpenAdManager.isAdAvailable());
    }
}
