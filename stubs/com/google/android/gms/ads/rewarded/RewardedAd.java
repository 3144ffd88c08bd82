// Stand-in for Google Mobile Ads' RewardedAd: no network. loadAd answers on the main looper like the
// other ad stand-ins: loaded with an ad unit id, failed without one. show() of a loaded ad reports
// the reward earned, then closed, and uses the ad up.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // 1 is the SDK's invalid-request code.
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onRewardedAdFailedToLoad(new LoadAdError(1));
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onUserEarnedReward(new RewardItem() { });
            callback.onRewardedAdClosed();
        });
    }
}
