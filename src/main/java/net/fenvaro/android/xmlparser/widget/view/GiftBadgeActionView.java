package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.promotionsdk.R;

import promotion.AppGlobals;

/**
 * The gift icon of a screen's action area: a badge counts the new gifts, a tap opens the gift
 * list.
 */
public class GiftBadgeActionView extends FrameLayout {

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.promotion_layout_gift_action_view, this, true);
        setOnClickListener(v -> context.startActivity(new Intent(context, GiftWithGameActivity.class)));
    }

    /** Shows the number of new gifts on the badge, or no badge when there is none. */
    public void refreshBadge() {
        int count = AppGlobals.getNewGiftCount();
        ((TextView) findViewById(R.id.newcount_tv)).setText(String.valueOf(count));
        findViewById(R.id.promotion_icon).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
