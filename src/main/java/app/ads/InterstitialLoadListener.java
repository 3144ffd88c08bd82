/*
 * The listener InterstitialAdManager.loadInterstitial passes to AdLoader: it stores each loaded ad
 * in the manager and, on close, runs the manager's pending OnCloseListener once and then clears
 * it.
 */
package app.ads;

import com.google.android.gms.ads.InterstitialAd;

import app.InterstitialEventListener;

public class InterstitialLoadListener extends InterstitialEventListener {

    public final InterstitialAdManager owner;

    public InterstitialLoadListener(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        owner.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClosed() {
        if (owner.callback != null) {
            owner.callback.onClose();
            owner.callback = null;
        }
    }
}
