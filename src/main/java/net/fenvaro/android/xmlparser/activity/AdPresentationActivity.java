/*
 * Shows the app open ad that the application's AppOpenAdManager has loaded, inside an
 * AppOpenAdView placed in a frame. It checks the shared AbstractApplication.isShowingAd flag: back
 * press and destroy both clear it, which lets the lifecycle observer present another ad later. It
 * starts a new ad load with the current consent status after the user presses back or through
 * closeAdPresentation.
 */
package net.fenvaro.android.xmlparser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;

import app.ads.AppOpenAdManager;
import app.splash.AppOpenAdCallback;

import app.AdPolicyUtils;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

public class AdPresentationActivity extends Activity {

    public FrameLayout adFrame;
    public AppOpenAdView adView;
    public AppOpenAdPresentationCallback presentationCallback;

    @Override
    public void onBackPressed() {
        // Clears the shared flag and requests a fresh ad so the next app start has one ready.
        super.onBackPressed();

        AbstractApplication.isShowingAd = false;
        requestNextAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_presentation);

        adFrame = findViewById(R.id.layout_ad_frame);

        adView = new AppOpenAdView(this);

        // The first early return leaves the frame empty and the activity open without an ad; the
        // ad policy's returns close it, which clears isShowingAd.
        if (TextUtils.isEmpty(AbstractApplication.get(4330)) ||
                !AbstractApplication.appOpenAdManager.isAdAvailable())
            return;

        // Blocked and ad-free users leave without the ad being taken from the manager, so it stays
        // available.
        if (AdPolicyUtils.isAdBlocked(this)) {
            finish();
            return;
        }

        if (AdPolicyUtils.isAdFree(this)) {
            finish();
            return;
        }

        presentationCallback = new AppOpenAdCallback(this);
        // the loaded ad is handed over to the view only once
        AppOpenAdManager adManager = AbstractApplication.appOpenAdManager;
        AppOpenAd appOpenAd = adManager.appOpenAd;
        adManager.appOpenAd = null;
        adView.setAppOpenAd(appOpenAd);
        adView.setAppOpenAdPresentationCallback(presentationCallback);

        adFrame.removeAllViews();
        adFrame.addView(adView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs on every exit path, so the observer can launch this activity again on a later
        // start.
        AbstractApplication.isShowingAd = false;
        adFrame = null;
        adView = null;
        presentationCallback = null;
    }

    /**
     * Only starts the next load; it does not finish the activity.
     */
    public static void closeAdPresentation(AdPresentationActivity activity) {
        activity.requestNextAd();
    }

    public final void requestNextAd() {
        // Uses the same guard as onCreate, so no load is attempted when that value is empty.
        if (TextUtils.isEmpty(AbstractApplication.get(4330)))
            return;

        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        AbstractApplication.appOpenAdManager.loadAd(getApplicationContext(), consentInformation.getConsentStatus());
    }
}
