package adslot;

import android.view.ViewGroup;

/** A native ad's view, released from its container when the screen goes. */
public interface AdView {

    void release(ViewGroup container);
}
