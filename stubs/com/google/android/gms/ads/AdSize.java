// Stand-in for Google Mobile Ads' AdSize: a width and height in dp (-1 full width, -2 auto height).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
