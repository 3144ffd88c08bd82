/*
 * When an app-open ad shown over an AdPresentationActivity closes, clears the application's
 * isShowingAd flag, calls closeAdPresentation for that activity and finishes it, unless the
 * activity is already finishing.
 */
package app.splash;

import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;

import net.fenvaro.android.xmlparser.activity.AdPresentationActivity;
import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class AppOpenAdCallback extends AppOpenAdPresentationCallback {

    public final AdPresentationActivity activity;

    public AppOpenAdCallback(AdPresentationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppOpenAdClosed() {
        if (!activity.isFinishing()) {
            AbstractApplication.isShowingAd = false;
            AdPresentationActivity.closeAdPresentation(activity);
            activity.finish();
        }
    }
}
