package promo.sdk.gift.core;

import java.util.ArrayList;

import promo.PromoItem;
import promotioncallback.Callback;

/** A screen that takes the gift list that AppGlobals.requestAppList fetched. */
public interface AdDataListener extends Callback {

    /** Returns whether the list was taken. */
    boolean onAdDataUpdated(ArrayList<PromoItem> data);

    @Override
    default void dataChanged(ArrayList<PromoItem> list) {
        onAdDataUpdated(list);
    }
}
