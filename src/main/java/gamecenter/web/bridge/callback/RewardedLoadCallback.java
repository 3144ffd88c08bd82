package gamecenter.web.bridge.callback;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.RewardedAdManager;
import gamecenter.web.bridge.core.WebBridgeListener;

/**
 * Hands the game list the rewarded ad that loaded; on a failure the page hears of none loaded
 * when it asks for the status.
 */
public class RewardedLoadCallback implements RewardedAdManager.RewardedAdListener {

    public final WebBridgeListener listener;

    public RewardedLoadCallback(WebBridgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        listener.onRewardedAdLoaded(ad);
    }

    @Override
    public void onAdFailed(LoadAdError error) {
    }
}
