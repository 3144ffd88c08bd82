/*
 * Loads and holds one app-open ad, skipping requests when AdPolicyUtils reports ad-free or
 * ad-blocked. loadAd builds the request and hands loadCallback to the SDK. That callback stores
 * the ad and stamps loadTimeMillis on success, or clears appOpenAd on failure. isAdAvailable reads
 * those two fields, so a new load starts only when nothing usable is held.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.AdPolicyUtils;
import app.sdk.AdSdkInitializer;

import java.util.Date;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class AppOpenAdManager {

    public AppOpenAd appOpenAd = null;
    /**
     * Stays 0 until a first load succeeds; isAdAvailable also needs appOpenAd non-null, so 0 never
     * makes an ad look fresh.
     */
    public long loadTimeMillis = 0;

    public AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAppOpenAdFailedToLoad(int errorCode) {
            super.onAppOpenAdFailedToLoad(errorCode);
            appOpenAd = null;
        }

        @Override
        public void onAppOpenAdLoaded(AppOpenAd ad) {
            super.onAppOpenAdLoaded(ad);
            appOpenAd = ad;
            loadTimeMillis = new Date().getTime();
        }
    };

    public void loadAd(Context context, ConsentStatus consentStatus) {
        if (AdPolicyUtils.isAdFree(context) || AdPolicyUtils.isAdBlocked(context)) return;

        // No new request is made while a usable ad is held; one past its four hours is replaced.
        if (isAdAvailable()) return;

        AdRequest.Builder builder = new AdRequest.Builder();
        AdSdkInitializer.initialize();
        builder.addTestDevice("");
        // Null consent adds nothing, so the request carries no npa extra.
        if (consentStatus != null)
            if (consentStatus.toString().equalsIgnoreCase("NON_PERSONALIZED")) {
                Bundle extras = new Bundle();
                // npa set to 1 in the AdMob adapter extras requests non-personalized ads.
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        AppOpenAd.load(context.getApplicationContext(),
                AbstractApplication.get(4330), builder.build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    // An ad counts as available for four hours after loading
    public boolean isAdAvailable() {
        return appOpenAd != null && new Date().getTime() - loadTimeMillis < 14400000L;
    }
}
