package listener;

import android.app.Activity;
import android.view.View;

import net.fenvaro.android.xmlparser.utils.MarketUtils;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/** A tap on the gift cover opens the store page of the gift on show. Callers pass kind 1. */
public class GiftClickListener implements View.OnClickListener {

    public final GiftSwitchView giftView;
    public final Activity activity;

    public GiftClickListener(GiftSwitchView giftView, Activity activity, int kind) {
        this.giftView = giftView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (giftView.gift != null) {
            MarketUtils.openMarketPage(activity, giftView.gift.packageName);
        }
    }
}
