package lib.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.BannerEventListener;
import app.InterstitialEventListener;
import app.ads.BannerAdListener;
import app.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

/**
 * Loads banners and interstitials for an ad type (2, 1 or 0); the listeners fall back down the types.
 */
public final class AdLoader {

    /**
     * Ad unit of each type, indexed by type. They ship empty, like AbstractApplication's hidden
     * strings, so every load fails down to type 0 until a test or a setup fills them in.
     */
    public static final String[] adUnitIds = {"", "", ""};

    /**
     * Starts at type 2 and returns that type's view; a fallback type puts its own view in the
     * container once loaded.
     */
    public static AdView createBanner(Context context, ViewGroup container,
                                      ConsentStatus consentStatus, String tag,
                                      boolean autoReload, boolean collapsible,
                                      AdSize adSize, BannerEventListener listener) {
        return loadBanner(context, container, consentStatus, 2, tag, autoReload,
                consentStatus != ConsentStatus.NON_PERSONALIZED, collapsible, adSize, listener);
    }

    /**
     * Adaptive banner as wide as the screen.
     */
    public static AdSize getBannerSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,
                (int) (metrics.widthPixels / metrics.density));
    }

    public static AdView loadBanner(Context context, ViewGroup container,
                                    ConsentStatus consentStatus, int adType, String tag,
                                    boolean autoReload, boolean personalizedAds,
                                    boolean collapsible, AdSize adSize,
                                    BannerEventListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitIds[adType]);
        adView.setAdListener(new BannerAdListener(listener, adType, adUnitIds[adType],
                new WeakReference<>(container), context, consentStatus, tag, autoReload,
                personalizedAds, collapsible, adSize, adView));
        adView.loadAd(buildRequest(consentStatus));
        return adView;
    }

    /**
     * The listener gets the ad when it is requested, so its owner can poll isLoaded(). The tag is
     * what InterstitialAdListener keeps as adUnitId and hands back on a retry.
     */
    public static void loadInterstitial(Context context, ConsentStatus consentStatus, int adType,
                                        String tag, boolean showOnClose, boolean personalized,
                                        InterstitialEventListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitIds[adType]);
        interstitialAd.setAdListener(new InterstitialAdListener(listener, showOnClose, context,
                interstitialAd, consentStatus, tag, adType, tag, personalized));
        if (listener != null)
            listener.onAdLoaded(interstitialAd);
        interstitialAd.loadAd(buildRequest(consentStatus));
    }

    /**
     * Loads the same ad object again, keeping its unit and listener.
     */
    public static void reloadInterstitial(Context context, InterstitialAd interstitialAd,
                                          ConsentStatus consentStatus, String tag) {
        interstitialAd.loadAd(buildRequest(consentStatus));
    }

    private static AdRequest buildRequest(ConsentStatus consentStatus) {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("");
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
