// Stand-in for Google Mobile Ads' RewardedAdCallback: told of the reward and the close of a shown ad.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
