/*
 * Persists the user's ad-consent status through the application's shared consentManager once a
 * consent-information refresh finishes. When the request location is in the EEA or unknown, it
 * saves a status only if its name matches PERSONALIZED or NON_PERSONALIZED. Any other status, such
 * as UNKNOWN, saves nothing in that case. Outside that region it saves PERSONALIZED whatever
 * status came back. A failed refresh saves NON_PERSONALIZED.
 */
package app.consent;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final AbstractApplication application;
    public final ConsentInformation consentInformation;

    public ConsentUpdateListener(AbstractApplication application, ConsentInformation consentInformation) {
        this.application = application;
        this.consentInformation = consentInformation;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // User's consent status successfully updated.
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            // Matches on the enum's name, ignoring case, so for example ConsentStatus.UNKNOWN
            // matches neither branch and leaves the stored status as it was.
            if ("PERSONALIZED".equalsIgnoreCase(consentStatus.toString())) {
                AbstractApplication.consentManager.saveConsentStatus(application.getApplicationContext(), ConsentStatus.PERSONALIZED);
            } else if ("NON_PERSONALIZED".equalsIgnoreCase(consentStatus.toString())) {
                AbstractApplication.consentManager.saveConsentStatus(application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
            }
        } else {
            // No EEA consent is required here, so the personalized status is stored without
            // looking at what the refresh reported.
            AbstractApplication.consentManager.saveConsentStatus(application.getApplicationContext(), ConsentStatus.PERSONALIZED);
        }
    }

    /**
     * A failed refresh falls back to the more restrictive non-personalized status rather than
     * keeping whatever was saved before.
     */
    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        // User's consent status failed to update.
        AbstractApplication.consentManager.saveConsentStatus(application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
    }
}
