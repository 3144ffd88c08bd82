package app.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

/**
 * Keeps the consent status that ConsentUpdateListener settles on and loads the app-open ad with it.
 */
public class ConsentManager {

    public void saveConsentStatus(Context context, ConsentStatus consentStatus) {
        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
        AbstractApplication.appOpenAdManager.loadAd(context, consentStatus);
    }
}
