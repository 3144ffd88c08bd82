/*
 * Waits on the splash screen for the shared interstitial. After one interval, unless the consent
 * check is skipped, a tick that finds an ad loaded cancels the activity's splashTimer, sets
 * adShown and calls startAfterConsent. If time runs out first, it calls startAfterConsent when an
 * ad is loaded by then and the check is not skipped. Otherwise it calls UMConfigure.init, starts
 * the main activity and finishes the splash.
 */
package app.splash;

import android.os.CountDownTimer;

import com.umeng.commonsdk.UMConfigure;

import app.ads.InterstitialAdManager;
import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class SplashCountDownTimer extends CountDownTimer {

    public final AbstractLaunchActivity activity;

    /**
     * Once true, later ticks and onFinish do nothing.
     */
    public boolean adShown = false;

    public SplashCountDownTimer(AbstractLaunchActivity activity, long millisInFuture,
                                long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (adShown) return;
        if (activity.skipConsentCheck || !InterstitialAdManager.getInstance().isLoaded()) {
            UMConfigure.init(activity.getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
            activity.startMainActivity();
            activity.finish();
        } else activity.startAfterConsent();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // millisUntilFinished is the time left, so an ad is only taken after one full interval;
        // e.g. 3000 ms with a 1000 ms interval first qualifies at 2000 ms left.
        if (!activity.skipConsentCheck && !adShown && millisUntilFinished <= (activity.splashDurationMs - activity.splashIntervalMs)) {
            if (InterstitialAdManager.getInstance().isLoaded()) {
                activity.splashTimer.cancel();
                adShown = true;
                activity.startAfterConsent();
            }
        }
    }
}
