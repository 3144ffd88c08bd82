// Stand-in for Google Mobile Ads' AppOpenAdPresentationCallback: told when the shown ad closes.
package com.google.android.gms.ads.appopen;

public abstract class AppOpenAdPresentationCallback {

    public void onAppOpenAdClosed() {
    }
}
