package app;

import com.google.android.gms.ads.LoadAdError;

/**
 * Banner events that BannerAdListener forwards; a failure arrives only after the last type failed.
 */
public interface BannerEventListener {

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(LoadAdError error);

    void onAdImpression();

    void onAdLoaded();

    void onAdOpened();
}
