/*
 * Loads a rewarded ad and reports the outcome to an optional RewardedAdListener. loadAd builds a
 * new RewardedAd for the unit AbstractApplication.get gives for adUnitKey, adds the
 * non-personalized extra when consent asks for it, and hands loadCallback to the SDK. On failure
 * the callback steps adUnitKey down within its group and calls loadAd again. One chain so tries up
 * to three units before onAdFailed, and success passes the latest RewardedAd to onAdLoaded.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.sdk.AdSdkInitializer;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class RewardedAdManager {

    public final Context context;
    public final ConsentStatus consentStatus;
    /**
     * Picks the key group: 4339, 4338, 4337 when true, 4329, 4328, 4327 when false.
     */
    public final boolean personalized;

    public RewardedAdListener listener;
    /**
     * Replaced by every loadAd, retries included, so it always refers to the latest attempt.
     */
    public RewardedAd rewardedAd;

    public int adUnitKey;

    public RewardedAdManager(Context context, ConsentStatus consentStatus,
                             boolean personalized, RewardedAdListener listener) {
        this.context = context.getApplicationContext();
        this.consentStatus = consentStatus;
        this.personalized = personalized;
        this.listener = listener;
        // Each load chain starts at the top key; a successful load or the last failure resets the
        // key to it.
        this.adUnitKey = personalized ? 4339 : 4329;
    }

    /**
     * Returns the RewardedAd before it has loaded; the outcome arrives only through loadCallback.
     */
    public RewardedAd loadAd() {
        rewardedAd = new RewardedAd(context.getApplicationContext(),
                AbstractApplication.get(adUnitKey));
        AdRequest.Builder builder = new AdRequest.Builder();
        AdSdkInitializer.initialize();
        builder.addTestDevice("");
        if (consentStatus != null)
            if (consentStatus.toString().equalsIgnoreCase("NON_PERSONALIZED")) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        rewardedAd.loadAd(builder.build(), loadCallback);
        return rewardedAd;
    }

    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(LoadAdError error) {
            super.onRewardedAdFailedToLoad(error);
            // Fall back through the ad unit tiers before reporting the failure
            if (adUnitKey == 4329 || adUnitKey == 4339) {
                error.getCode();
                adUnitKey = personalized ? 4338 : 4328;
                // loadAd runs from inside the callback and reuses it, so a further failure steps
                // on; e.g. with personalized true, 4339 fails, then 4338, then 4337, and only that
                // failure reaches the last branch.
                loadAd();
            } else if (adUnitKey == 4328 || adUnitKey == 4338) {
                error.getCode();
                adUnitKey = personalized ? 4337 : 4327;
                loadAd();
            } else {
                // The key goes back to the top one, so the next loadAd tries all three again.
                error.getCode();
                adUnitKey = personalized ? 4339 : 4329;
                // The listener sees only the error of the last unit tried.
                if (listener != null)
                    listener.onAdFailed(error);
            }
        }

        @Override
        public void onRewardedAdLoaded() {
            super.onRewardedAdLoaded();
            adUnitKey = personalized ? 4339 : 4329;
            if (listener != null)
                listener.onAdLoaded(rewardedAd);
        }
    };

    public interface RewardedAdListener {

        void onAdLoaded(RewardedAd ad);

        void onAdFailed(LoadAdError error);
    }
}
