/*
 * Checks that RewardedAdManager walks its three hidden-string keys when a load fails and tells its
 * listener once per outcome. load builds a manager with personalized consent, starts loading and
 * drains the main looper so listener calls land in events. Both loads in the test append to that
 * one events list.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdManagerTest {

    private final List<String> events = new ArrayList<>();
    private final RewardedAdManager.RewardedAdListener listener = new RewardedAdManager.RewardedAdListener() {
        public void onAdLoaded(RewardedAd ad) { events.add("loaded"); }
        public void onAdFailed(LoadAdError error) { events.add("failed"); }
    };

    private RewardedAdManager load() {
        RewardedAdManager manager = new RewardedAdManager(RuntimeEnvironment.getApplication(),
                ConsentStatus.PERSONALIZED, true, listener);
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void triesItsThreeKeysBeforeFailingAndStartsAtTheTopAgainAfterALoad() {
        // With no key set all three fail, and the listener hears one failure, not three.
        load();
        assertEquals(List.of("failed"), events);

        // only the last key has a unit: 4339 and 4338 fail first
        AbstractApplication.hiddenStrings.setProperty("4337", "rewarded-unit");
        // After the load succeeds on 4337, adUnitKey is back at 4339, the first key tried.
        RewardedAdManager manager = load();
        assertEquals(List.of("failed", "loaded"), events);
        assertEquals(4339, manager.adUnitKey);
    }
}
