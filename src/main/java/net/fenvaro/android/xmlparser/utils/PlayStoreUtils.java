/*
 * Store helpers: a package check through the package manager, the store's review card, and store
 * pages opened through MarketUtils.
 */
package net.fenvaro.android.xmlparser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class PlayStoreUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A missing package makes getPackageInfo throw NameNotFoundException, so the catch
            // gives the "not installed" answer; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The store's review card over the activity, when the store offers one. */
    public static void launchInAppReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // The review card is launched only when the request succeeds; a failed request shows
        // nothing and reports nothing.
        manager.requestReviewFlow().addOnSuccessListener(info -> manager.launchReviewFlow(activity, info));
    }

    public static void openStorePage(Activity activity, String packageName) {
        MarketUtils.openMarketPage(activity, packageName);
    }
}
