package app;

import android.content.Context;

/**
 * Ad switches. adFreeFlag is the one switch: set, the user is ad-free and closed interstitials are
 * not reloaded; no ad-free period exists here.
 */
public class AdPolicyUtils {

    public static boolean adFreeFlag;

    public static boolean isAdFree(Context context) {
        return adFreeFlag;
    }

    public static boolean isAdBlocked(Context context) {
        return false;
    }
}
