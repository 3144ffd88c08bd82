package app;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial events; onAdLoaded hands over the ad as soon as it is requested.
 */
public class InterstitialEventListener {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdClosed() {
    }
}
