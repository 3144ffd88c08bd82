package net.fenvaro.android.xmlparser.utils;

import android.content.Context;

import app.AdPolicyUtils;

public final class PromotionUtils {

    /** Other apps are recommended unless the user is ad-free. */
    public static boolean isPromotionEnabled(Context context) {
        return !AdPolicyUtils.isAdFree(context);
    }
}
