package consentutil;

import android.app.Application;

import com.google.android.ump.ConsentRequestParameters;

public class ConsentUtils {

    /** The consent request of the app's users: not tagged as under the age of consent. */
    public static ConsentRequestParameters buildParams(Application application) {
        return new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
    }
}
