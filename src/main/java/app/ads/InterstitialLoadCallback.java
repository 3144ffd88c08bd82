/*
 * Relays interstitial events to an InterstitialAdManager: a loaded ad goes into its interstitialAd
 * field, and a close runs its pending OnCloseListener once, then clears it so later closes do
 * nothing.
 */
package app.ads;

import com.google.android.gms.ads.InterstitialAd;

import app.InterstitialEventListener;

public class InterstitialLoadCallback extends InterstitialEventListener {

    public final InterstitialAdManager owner;

    public InterstitialLoadCallback(InterstitialAdManager owner) {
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
