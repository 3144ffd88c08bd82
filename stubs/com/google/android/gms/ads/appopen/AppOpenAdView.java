// Stand-in for Google Mobile Ads' AppOpenAdView: an empty view. Shown (attached to a window) with an
// ad, it reports the ad closed, as the other ad stand-ins report opened, then closed, on show.
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.view.View;

public class AppOpenAdView extends View {

    private AppOpenAd appOpenAd;
    private AppOpenAdPresentationCallback callback;

    public AppOpenAdView(Context context) {
        super(context);
    }

    public void setAppOpenAd(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    public void setAppOpenAdPresentationCallback(AppOpenAdPresentationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (appOpenAd != null && callback != null) post(callback::onAppOpenAdClosed);
    }
}
