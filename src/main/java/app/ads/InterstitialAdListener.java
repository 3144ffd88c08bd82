/*
 * Listens to one interstitial's SDK events. On close it tells the optional
 * InterstitialEventListener. When showOnClose is set and AdPolicyUtils.adFreeFlag is false, it
 * also has AdLoader reload the same InterstitialAd with the stored unit id. A failed load retries
 * through AdLoader.loadInterstitial one tier lower, 2 to 1 and any other value to 0, while a
 * failure at tier 0 stops silently. Click, impression, load and open events only reach the
 * superclass.
 */
package app.ads;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import app.AdPolicyUtils;
import app.InterstitialEventListener;
import lib.ads.AdLoader;

public final class InterstitialAdListener extends com.google.android.gms.ads.AdListener {

    public final Context context;
    public final ConsentStatus consentStatus;
    public final String adUnitId;
    public final InterstitialEventListener listener;

    public final int adType;
    public final InterstitialAd interstitialAd;

    public final String tag;
    /**
     * Read at each close to decide whether to reload.
     */
    public final boolean showOnClose;
    /**
     * Passed on to each retried load.
     */
    public final boolean personalized;

    public InterstitialAdListener(InterstitialEventListener listener, boolean showOnClose,
                                  Context context, InterstitialAd interstitialAd,
                                  ConsentStatus consentStatus, String adUnitId, int adType,
                                  String tag, boolean personalized) {
        this.listener = listener;
        this.showOnClose = showOnClose;
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.consentStatus = consentStatus;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.tag = tag;
        this.personalized = personalized;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (listener != null)
            listener.onAdClosed();
        // This checks the static adFreeFlag directly, not the context-based isAdFree used
        // elsewhere.
        if (showOnClose && !AdPolicyUtils.adFreeFlag)
            AdLoader.reloadInterstitial(context, interstitialAd, consentStatus, adUnitId);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        if (adType == 0) {
            // Tier 0 is the end: the error is not passed to listener.
            error.getCode();
        } else if (adType == 2) {
            // Retry with the next ad unit tier
            error.getCode();
            AdLoader.loadInterstitial(context, consentStatus,
                    1, adUnitId, showOnClose, personalized, listener);
        } else {
            error.getCode();
            // The same listener, unit id and flags go with each retry.
            AdLoader.loadInterstitial(context, consentStatus,
                    0, adUnitId, showOnClose, personalized, listener);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
