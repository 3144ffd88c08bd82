package game.bridge;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * What the game screen does for its page (through GameJsInterface) and its rewarded loader.
 */
public interface GameJsCallback {

    void onLoadRewardedAd();

    void onShowRewardedAd();

    /** The ad that the rewarded loader loaded. */
    void onRewardedAdLoaded(RewardedAd ad);

    void onGameLoaded();

    void onShowInterstitialAd();
}
