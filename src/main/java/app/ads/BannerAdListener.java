/*
 * Relays banner events from the ads SDK to an optional BannerEventListener and, once the banner
 * loads, puts its AdView into a container reached through a weak reference. On a failed load,
 * adType picks the step: 0 reports the error to the listener, 2 asks AdLoader.loadBanner for tier
 * 1, and any other value asks for tier 0. Each retry passes the same settings along.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.BannerEventListener;
import lib.ads.AdLoader;

import java.lang.ref.WeakReference;

public final class BannerAdListener extends com.google.android.gms.ads.AdListener {

    public final Context context;
    public final String adUnitId;
    public final ConsentStatus consentStatus;
    /**
     * 0 means report on failure; 2 and every other value mean retry at a lower tier.
     */
    public final int adType;

    /**
     * May be null; each callback checks before forwarding.
     */
    public final BannerEventListener listener;
    public final AdView adView;

    /**
     * A cleared reference makes both the failure retry and the view swap in onAdLoaded skip
     * without error.
     */
    public final WeakReference containerRef;
    public final String adTag;
    public final boolean autoReload;
    public final boolean personalizedAds;
    public final boolean collapsible;
    public final AdSize adSize;

    public BannerAdListener(BannerEventListener bannerEventListener,
                            int adType,
                            String adUnitId,
                            WeakReference containerRef,
                            Context context,
                            ConsentStatus consentStatus,
                            String adTag, boolean autoReload,
                            boolean personalizedAds, boolean collapsible,
                            AdSize adSize, AdView adView) {
        this.listener = bannerEventListener;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.containerRef = containerRef;
        this.context = context;
        this.consentStatus = consentStatus;
        this.adTag = adTag;
        this.autoReload = autoReload;
        this.personalizedAds = personalizedAds;
        this.collapsible = collapsible;
        this.adSize = adSize;
        this.adView = adView;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (listener != null)
            listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (listener != null)
            listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        if (adType == 0) {
            error.getCode();
            if (listener != null)
                listener.onAdFailedToLoad(error);
        } else if (adType == 2) {
            // Retry with the next ad unit tier
            ViewGroup container = (ViewGroup) containerRef.get();
            if (container != null)
                AdLoader.loadBanner(context, container,
                        consentStatus,
                        1, adTag, autoReload, personalizedAds, collapsible,
                        adSize, listener);
        } else {
            // Any other adType, e.g. 1, retries at tier 0, the tier that reports instead of
            // retrying.
            ViewGroup container = (ViewGroup) containerRef.get();
            if (container != null)
                AdLoader.loadBanner(context, container,
                        consentStatus,
                        0, adTag, autoReload, personalizedAds, collapsible,
                        adSize, listener);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (listener != null)
            listener.onAdImpression();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The listener hears of the load before the view is attached, and even when the container
        // is gone.
        if (listener != null)
            listener.onAdLoaded();
        // The container is read again here since it may have been collected while the request was
        // in flight.
        ViewGroup container = (ViewGroup) containerRef.get();
        if (container != null) {
            container.setBackgroundColor(Color.WHITE);
            // Removes whatever the container already shows, such as an earlier banner, so only
            // this AdView remains on a white background.
            container.removeAllViews();
            container.addView(adView);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (listener != null)
            listener.onAdOpened();
    }
}
