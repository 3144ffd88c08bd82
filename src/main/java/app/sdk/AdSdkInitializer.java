package app.sdk;

/**
 * Remains of the ad config singleton, whose test-device id the callers inline as "": nothing to do.
 */
public class AdSdkInitializer {

    public static void initialize() {
    }
}
