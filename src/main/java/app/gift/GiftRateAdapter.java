/*
 * Shows up to three promoted apps, each with a scrolling title and an icon, and passes a tap on a
 * row or its install button to an OnRateClickListener. The constructor copies the given list and
 * drops its first entry when there is more than one. The title text goes through GiftConfig with
 * the item's title map, passing the item title for both text arguments. Icons come from
 * BitmapLoader: a bitmap returned directly is set at once, and one delivered later is set by the
 * lambda. No rows are shown while AppGlobals.isGiftDisabled() is true.
 */
package app.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;
import promo.PromoItem;
import promotion.AppGlobals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenvaro.android.xmlparser.gift.GiftConfig;
import com.fenvaro.promotion.ads.widget.view.MarqueeTextView;
import net.fenvaro.promotionsdk.R;

public class GiftRateAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<PromoItem> items;
    public OnRateClickListener listener;

    /**
     * The caller's list is copied, so it is never changed. For example, [A, B, C, D] becomes [B,
     * C, D], while a single-item list [A] keeps A. A null or empty list becomes an immutable empty
     * list, which is safe only because nothing here adds to it.
     */
    public GiftRateAdapter(Context context, List<PromoItem> items) {
        this.context = context;
        if (items == null || items.isEmpty()) {
            this.items = Collections.emptyList();
        } else {
            this.items = new ArrayList<>(items);
            if (this.items.size() > 1) {
                this.items.remove(0);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_gift_rate, parent, false);
        return new GiftRateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftRateViewHolder viewHolder = (GiftRateViewHolder) holder;
        PromoItem item = items.get(position);
        if (item != null) {
            // Selecting the marquee title is what lets it scroll.
            viewHolder.titleView.setSelected(true);
            GiftConfig.setTitle(viewHolder.titleView, GiftConfig.getTitleMap(context), item.title, item.title);
            // Both icon paths target the same view: the returned bitmap covers an immediate
            // result, and the callback covers one that arrives after loadIcon returns, skipping
            // null.
            Bitmap bitmap = new BitmapLoader(22).loadIcon(AppGlobals.iconDir, item, (loaded -> {
                if (loaded != null) {
                    viewHolder.icon.setImageBitmap(loaded);
                }
            }));
            if (bitmap != null) {
                viewHolder.icon.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at three even if more items remain, for example four remaining
        // items still show three rows. Returning 0 when gifts are disabled means no row is ever
        // bound.
        if (!AppGlobals.isGiftDisabled()) {
            return Math.min(items.size(), 3);
        } else {
            return 0;
        }
    }

    public class GiftRateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView icon;
        public MarqueeTextView titleView;
        public AppCompatButton installButton;

        public GiftRateViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout container = itemView.findViewById(R.id.layout_gift);
            icon = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            installButton = itemView.findViewById(R.id.btn_install);
            container.setOnClickListener(this);
            installButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The container and the install button share this handler, and both ids lead to the
            // same callback.
            if (id == R.id.layout_gift || id == R.id.btn_install) {
                if (listener != null) {
                    // The adapter position indexes this adapter's trimmed list, so the item passed
                    // on is the one shown in the tapped row.
                    PromoItem item = items.get(getAdapterPosition());
                    listener.onRateSelected(item);
                }
            }
        }
    }

    public interface OnRateClickListener {
        void onRateSelected(PromoItem item);
    }
}
