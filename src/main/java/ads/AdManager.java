/*
 * The helper is built lazily on the first call, with the application and its consent information;
 * later calls return it whatever application they pass.
 */
package ads;

import android.app.Application;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.android.ump.UserMessagingPlatform;

/** Hands out the one ads helper of the process. */
public final class AdManager {

    private static AdsHelper instance;

    /**
     * Synchronized so that two first callers cannot each build a helper.
     */
    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper();
            instance.application = application;
            instance.consentInformation = UserMessagingPlatform.getConsentInformation(application);
        }
        return instance;
    }
}
