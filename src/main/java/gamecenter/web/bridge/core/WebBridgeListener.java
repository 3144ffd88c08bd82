package gamecenter.web.bridge.core;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * What the game list does for its page (through WebBridge) and its rewarded loader.
 */
public interface WebBridgeListener {

    void finishActivity();

    void openGame(String packageName);

    void setToolbarHidden(boolean hidden);

    void showRewardedAd();

    void loadRewardedAd();

    /** The ad that the rewarded loader loaded. */
    void onRewardedAdLoaded(RewardedAd ad);

    void notifyRewardedAdStatus();

    void showInterstitialAd();

    void onWebLoaded();

    void setOrientation(int orientation);

    void onRefresh();

    void onPageStart();

    void onPageEnd();

    void onProgress(float progress);
}
