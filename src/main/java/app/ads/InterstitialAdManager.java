/*
 * Shared manager that loads one interstitial, shows it on demand or on a counted schedule, and
 * builds banner views. loadInterstitial records the application context and show interval, then
 * asks AdLoader for an interstitial at tier 2 with an InterstitialLoadListener. That listener
 * stores the loaded ad back in interstitialAd and, on close, runs and clears callback. The show
 * methods return false until loadInterstitial has set appContext. showInterstitialIfDue and
 * showInterstitialAtInterval share mCount, so calls to one shift the other's schedule.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.AdPolicyUtils;
import app.BannerEventListener;
import app.sdk.AdSdkInitializer;
import lib.ads.AdLoader;

public class InterstitialAdManager {

    public Context appContext;

    /**
     * Null until a load listener stores an ad.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set just before show by showInterstitial and showInterstitialAtInterval; cleared by the load
     * listener after one call.
     */
    public OnCloseListener callback;

    public static InterstitialAdManager instance;

    public int mCount;
    /**
     * Assigned together with appContext, so a non-null appContext means this was set too.
     */
    public int mAdShowInterval;

    /**
     * The outer lock already serialises callers, so at most one instance is created.
     */
    public static InterstitialAdManager getInstance() {
        synchronized (InterstitialAdManager.class) {
            if (instance == null) {
                synchronized (InterstitialAdManager.class) {
                    if (instance == null)
                        instance = new InterstitialAdManager();
                }
            }
            return instance;
        }
    }

    /**
     * Returns AdLoader's smart-size banner without an event listener, or null when AdPolicyUtils
     * reports ad-free or ad-blocked; its first flag is true where createBannerAdWithListener
     * passes false.
     */
    public AdView createBannerAd(Context context, ViewGroup container,
                                 ConsentStatus consentStatus) {
        if (!AdPolicyUtils.isAdFree(context.getApplicationContext())
                && !AdPolicyUtils.isAdBlocked(context.getApplicationContext())) {
            Context applicationContext = context.getApplicationContext();
            AdSdkInitializer.initialize();
            return AdLoader.createBanner(applicationContext,
                    container, consentStatus,
                    "", true, false,
                    AdSize.SMART_BANNER, null);
        } else return null;
    }

    /**
     * Ignores mCount and leaves it unchanged; callback is stored before show so the close event
     * can run it.
     */
    public boolean showInterstitial(OnCloseListener callback) {
        if (appContext != null && !AdPolicyUtils.isAdFree(appContext)
                && !AdPolicyUtils.isAdBlocked(appContext.getApplicationContext())
                && isLoaded()) {
            this.callback = callback;
            interstitialAd.show();
            return true;
        } else return false;
    }

    public AdView createBannerAdWithListener(Context context, ViewGroup container,
                                             ConsentStatus consentStatus,
                                             BannerEventListener listener) {
        if (!AdPolicyUtils.isAdFree(context.getApplicationContext())
                && !AdPolicyUtils.isAdBlocked(context.getApplicationContext())) {
            Context applicationContext = context.getApplicationContext();
            AdSdkInitializer.initialize();
            return AdLoader.createBanner(applicationContext,
                    container, consentStatus,
                    "", false, false,
                    AdLoader.getBannerSize(context),
                    listener);
        } else return null;
    }

    /**
     * Shows without storing a close callback and returns true only when it showed; when no ad is
     * loaded mCount stays, so the same slot is tried on the next call.
     */
    public boolean showInterstitialIfDue() {
        if (appContext != null && !AdPolicyUtils.isAdFree(appContext)
                && !AdPolicyUtils.isAdBlocked(appContext.getApplicationContext())) {
            // mAdShowInterval must be non-zero, which loadInterstitial sets, or the modulo throws.
            // With remainder 1 only the counter advances; e.g. interval 3 and count 4 return
            // false and leave count 5, which shows.
            if (mCount % mAdShowInterval == 1) {
                mCount++;
                return false;
            }
            if (isLoaded()) {
                interstitialAd.show();
                mCount++;
                return true;
            } else return false;
        } else return false;
    }

    /**
     * appContext and mAdShowInterval are stored even when ads are off; an exception while starting
     * the load is printed and interstitialAd keeps its previous value.
     */
    public void loadInterstitial(Context context, int adShowInterval, boolean personalized) {
        appContext = context.getApplicationContext();
        mAdShowInterval = adShowInterval;
        if (!AdPolicyUtils.isAdFree(context.getApplicationContext())
                && !AdPolicyUtils.isAdBlocked(context.getApplicationContext()))
            try {
                Context applicationContext = context.getApplicationContext();
                AdSdkInitializer.initialize();
                AdLoader.loadInterstitial(applicationContext,
                        null, 2,
                        "", personalized,
                        false,
                        new InterstitialLoadListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * A screen that set its own interval (the game list sets 4) hands back the app's and loads
     * again.
     */
    public void onActivityDestroy(Activity activity, int adShowInterval, boolean personalized) {
        loadInterstitial(activity, adShowInterval, personalized);
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean showInterstitialAtInterval(OnCloseListener callback) {
        if (appContext != null && !AdPolicyUtils.isAdFree(appContext)
                && !AdPolicyUtils.isAdBlocked(appContext.getApplicationContext())) {
            // When no ad is loaded, the else branch moves mCount: with interval 3, count 1 becomes
            // 2, while count 2 and any multiple of 3 (0, 6, ...) become 3, so the next call lands
            // on a due slot.
            if (isLoaded()) {
                // Shows only on multiples of the interval; e.g. interval 3 shows at counts 0, 3
                // and 6, and each call advances the count.
                if (mCount % mAdShowInterval == 0) {
                    this.callback = callback;
                    interstitialAd.show();
                    mCount++;
                    return true;
                } else {
                    mCount++;
                    return false;
                }
            } else {
                // No ad ready: advance the counter, or jump to the next due slot
                if (mCount % mAdShowInterval < mAdShowInterval - 1 && mCount % mAdShowInterval != 0)
                    mCount++;
                else mCount = mAdShowInterval;
                return false;
            }
        } else return false;
    }
}
