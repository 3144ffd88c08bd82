// Stand-in for Google Mobile Ads' AdListener: no-op callbacks, plus the stand-ins' load answer.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    /**
     * Posts on the main looper: loaded (after onLoaded) with a unit id, failed without one.
     */
    static void answerLoad(AdListener listener, String adUnitId, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                // 1 is the SDK's invalid-request code.
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError(1));
            } else {
                onLoaded.run();
                if (listener != null) listener.onAdLoaded();
            }
        });
    }
}
