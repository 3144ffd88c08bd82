package net.fenvaro.android.xmlparser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Store pages: in the store app, else on the store's web site. */
public final class MarketUtils {

    /** This app's page, where it is rated. */
    public static void openRatingPage(Activity activity) {
        openMarketPage(activity, activity.getPackageName());
    }

    /** The page of a package; the argument may carry more query, as "&referrer=...". */
    public static void openMarketPage(Activity activity, String packageAndQuery) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageAndQuery)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageAndQuery)));
        }
    }
}
