package activitycompat;

import app.ads.InterstitialAdManager;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/** Start-up work the main screen posts a moment after it starts. */
public class DelayedStartupTask implements Runnable {

    public final MainActivity activity;
    public final int which;

    public DelayedStartupTask(MainActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void run() {
        // 1: loads the interstitial that the model button may show, unless one is ready
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        if (which == 1 && !activity.isFinishing() && !manager.isLoaded()) {
            manager.loadInterstitial(activity, Math.max(manager.mAdShowInterval, 1), true);
        }
    }
}
