/*
 * Watches a lifecycle's start events and either refreshes ad consent or presents an app open ad.
 * If an ad is already showing or none is loaded, it updates consent information through a
 * ConsentUpdateListener. Otherwise it sets the shared isShowingAd flag and opens
 * AdPresentationActivity in a new task. AdPresentationActivity clears that flag again.
 */
package net.fenvaro.android.xmlparser.application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;

import app.consent.ConsentUpdateListener;

import app.sdk.AdSdkInitializer;

import net.fenvaro.android.xmlparser.activity.AdPresentationActivity;

public class AdPresentationLifecycleObserver implements LifecycleObserver {

    /**
     * The constructor's context must be an AbstractApplication, because onStart casts it.
     */
    public final Context context;

    public AdPresentationLifecycleObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AbstractApplication application = (AbstractApplication) context;

        if (TextUtils.isEmpty(AbstractApplication.get(4330)))
            return;

        if (AbstractApplication.isShowingAd ||
                !AbstractApplication.appOpenAdManager.isAdAvailable()) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(application.getApplicationContext());
            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_DISABLED);
            AdSdkInitializer.initialize();
            consentInformation.addTestDevice("");
            consentInformation.requestConsentInfoUpdate(new String[]{}, new ConsentUpdateListener(application, consentInformation));
        } else {
            // The flag is set before the launch, so a second start event before the ad appears
            // takes the consent branch.
            AbstractApplication.isShowingAd = true;
            Intent intent = new Intent(application, AdPresentationActivity.class);
            // Starting an activity from an application context needs NEW_TASK, as there is no
            // calling activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }
}
