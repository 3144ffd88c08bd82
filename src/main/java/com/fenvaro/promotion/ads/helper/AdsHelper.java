package com.fenvaro.promotion.ads.helper;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

import app.BannerEventListener;
import app.ads.InterstitialAdManager;
import app.ads.OnCloseListener;
import app.sdk.AdSdkInitializer;
import adslot.AdSlot;

/** The ads helper the screens get from ads.AdManager: their banner slots. */
public class AdsHelper {

    /** The exit sheets' preloaded ad; null (nothing loads one here) shows them without an ad. */
    public FrameLayout exitAdLayout;

    /** The application and its consent state (User Messaging Platform), set by ads.AdManager. */
    public Application application;
    public ConsentInformation consentInformation;
    /** Set once the main screen has asked for a consent update. */
    public boolean consentRequested;
    /** The native ad slots; none is configured, so the guide shows no native ad. */
    public final ArrayList<AdSlot> adSlots = new ArrayList<>();
    /** Set once the ads SDK has been started; it is started once. */
    public final AtomicBoolean adsInitialized = new AtomicBoolean();

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void initializeAds() {
        AdSdkInitializer.initialize();
    }

    /** The main screen has gone: the next one asks for a consent update again. */
    public void release() {
        consentRequested = false;
    }

    /**
     * Requests a banner for the container; the ad view goes in once loaded. Every caller passes
     * tag "" and index -1, which the banner loader has no use for.
     */
    public void loadBannerAd(Activity activity, ViewGroup container, String tag, int index,
                             BannerEventListener listener) {
        InterstitialAdManager.getInstance().createBannerAdWithListener(activity, container, null,
                listener);
    }

    /** Destroys the banners in the container; 205 is the banner slot every caller names. */
    public void releaseAd(ViewGroup container, int slot) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AdView) {
                ((AdView) container.getChildAt(i)).destroy();
            }
        }
    }

    /**
     * Shows the loaded interstitial, if any, and runs the callback when it closes; false when none
     * showed, so the caller goes on itself. Tag and flag (every caller passes "" and true) make no
     * difference to the interstitial manager.
     */
    public boolean showInterstitialAd(Activity activity, String tag, boolean flag, OnCloseListener callback) {
        return InterstitialAdManager.getInstance().showInterstitial(callback);
    }

    /**
     * Loads a native ad from the slots into the container under the screen's key (the guide: 302).
     * Native ads are not part of this build: nothing loads, and adSlots stays empty.
     */
    public void loadAd(Activity activity, ListIterator<AdSlot> slots, ViewGroup container, int key,
                       String tag, int index, int flags, BannerEventListener listener) {
    }
}
