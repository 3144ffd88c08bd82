package promotioncallback;

import java.util.ArrayList;

import promo.PromoItem;

/** Receives the app list that AppGlobals.requestAppList fetched, on the main thread. */
public interface Callback {

    void dataChanged(ArrayList<PromoItem> list);
}
