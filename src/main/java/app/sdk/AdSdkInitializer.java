package app.sdk;

import android.content.Context;

/**
 * Remains of the ad config singleton, whose test-device id the callers inline as "": nothing to do.
 */
public class AdSdkInitializer {

    public static void initialize() {
    }

    /** The launch screen's start of the ads SDK; true = initialised, which needs nothing more here. */
    public static boolean initialize(Context context) {
        initialize();
        return true;
    }
}
