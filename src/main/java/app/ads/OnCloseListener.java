/*
 * Called back once when an interstitial shown through InterstitialAdManager closes.
 */
package app.ads;

public interface OnCloseListener {

    void onClose();
}
