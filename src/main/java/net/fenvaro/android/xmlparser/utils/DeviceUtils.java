package net.fenvaro.android.xmlparser.utils;

import android.app.Application;
import android.content.Context;
import android.view.View;

public final class DeviceUtils {

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** In-app reviews come from the Play Store app: only where it is installed. */
    public static boolean isInAppReviewSupported(Application application) {
        return PlayStoreUtils.isAppInstalled(application, "com.android.vending");
    }
}
