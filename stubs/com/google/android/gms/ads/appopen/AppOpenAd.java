// Stand-in for Google Mobile Ads' AppOpenAd: no network. load() answers on the main looper like the
// other ad stand-ins: loaded with an ad unit id, failed without one.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // 1 is the SDK's invalid-request code.
            if (TextUtils.isEmpty(adUnitId)) callback.onAppOpenAdFailedToLoad(1);
            else callback.onAppOpenAdLoaded(new AppOpenAd());
        });
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(int errorCode) {
        }
    }
}
