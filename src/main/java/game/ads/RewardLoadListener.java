package game.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.RewardedAdManager;
import game.bridge.GameJsCallback;

/**
 * Hands the game screen the rewarded ad that loaded; on a failure the page finds none loaded when
 * it asks to show one.
 */
public class RewardLoadListener implements RewardedAdManager.RewardedAdListener {

    public final GameJsCallback callback;

    public RewardLoadListener(GameJsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        callback.onRewardedAdLoaded(ad);
    }

    @Override
    public void onAdFailed(LoadAdError error) {
    }
}
