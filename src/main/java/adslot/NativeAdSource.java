package adslot;

import android.util.SparseArray;

/** A native ad source: the ad views it has shown, by the key of the screen that shows them. */
public class NativeAdSource extends AdSource {

    public final SparseArray<AdView> adViews = new SparseArray<>();
}
