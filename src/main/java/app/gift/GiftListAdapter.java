/*
 * Binds a list of PromoItem entries into RecyclerView rows, each showing a title, a scrolling
 * description, an optional "new" badge and an icon fetched through ImageDownloader. Tapping a row
 * or its install button stores the item's package in the click listener's SharedPreferences. It
 * then opens the item's details page in the Play Store app with a referrer query, sends two
 * MobclickAgent events, and rebinds that row. The click path reaches its data through
 * GiftListActivity: it casts the listener to GiftListActivity.GiftClickListener and reads the item
 * from that activity's adapter.
 */
package app.gift;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import promo.ImageDownloader;
import promo.PromoItem;
import promotion.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.gift.GiftListActivity;
import net.fenvaro.promotionsdk.R;

public class GiftListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty and is filled by the owner; getItemCount reports its size directly, so the
     * owner must notify the adapter after changing it.
     */
    public List<PromoItem> items;
    /**
     * Null turns row clicks into no-ops; any other value must be a
     * GiftListActivity.GiftClickListener, because onClick casts it to that type.
     */
    public OnGiftClickListener listener;

    public GiftListAdapter() {
        this.items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_list, parent, false);
        return new GiftListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftListViewHolder viewHolder = (GiftListViewHolder) holder;
        PromoItem item = items.get(position);
        if (item != null) {
            viewHolder.titleView.setText(item.title);
            viewHolder.descriptionView.setText(item.description);
            // A TextView only runs its marquee scroll while selected, so each bound description is
            // marked selected.
            viewHolder.descriptionView.setSelected(true);
            // Only positions 0 to 4 can show the badge; for example, the item at position 5 always
            // has it hidden, even if AppGlobals.isNewApp would say yes.
            if (position >= 5) {
                viewHolder.newBadge.setVisibility(View.GONE);
            } else {
                viewHolder.newBadge.setVisibility(AppGlobals.isNewApp(item.packageName) ? View.VISIBLE : View.GONE);
            }
            // The icon is stored under iconDir plus the package name, and ItemImageCallback puts
            // the bitmap into this holder's icon when the download reports back.
            ImageDownloader.download(item.iconUrl, AppGlobals.iconDir+item.packageName, new ItemImageCallback(this, viewHolder));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GiftListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout container;
        public AppCompatImageView icon;
        public AppCompatImageView newBadge;
        public TextView titleView;
        public TextView descriptionView;
        public AppCompatButton installButton;

        public GiftListViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_item);
            icon = itemView.findViewById(R.id.iv_icon);
            newBadge = itemView.findViewById(R.id.iv_new);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            installButton = itemView.findViewById(R.id.btn_install);
            container.setOnClickListener(this);
            installButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            OnGiftClickListener listener = GiftListAdapter.this.listener;
            if (listener != null) {
                // The current adapter position is used so the index matches the list even after
                // rows have moved since binding.
                int position = getAdapterPosition();
                GiftListActivity.GiftClickListener clickListener = (GiftListActivity.GiftClickListener) listener;
                GiftListActivity activity = clickListener.activity;
                PromoItem item = activity.adapter.items.get(position);
                if (item != null && !TextUtils.isEmpty(item.packageName)) {
                    // Remember the clicked package so it is no longer shown as new.
                    SharedPreferences.Editor editor = clickListener.preferences.edit();
                    String packageName = item.packageName;
                    editor.putString(packageName, packageName).apply();
                    String marketUrl = "market://details?id=" + item.packageName;
                    try {
                        // In the referrer, %3D and %26 are an encoded "=" and "&", so the single
                        // referrer parameter carries both utm_source (ending in the value from
                        // AppGlobals.getReferrerSuffix()) and utm_medium=click_download.
                        Uri uri = Uri.parse(marketUrl + "&referrer=utm_source%3Dexampleco_Promotion_v2_" + AppGlobals.getReferrerSuffix()
                                + "%26utm_medium%3Dclick_download");
                        // Starts from the Play Store app's own launch intent and switches it to
                        // VIEW, so the market URI opens in that app. If the app is absent, the
                        // launch intent is null, the resulting exception is caught below, and the
                        // analytics events still fire.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending")
                                .setAction("android.intent.action.VIEW");
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each click logs an event named after the package with dots turned to
                    // underscores, for example "com.example.app" becomes "com_example_app", plus a
                    // shared "total" event.
                    MobclickAgent.onEvent(activity, item.packageName.replace('.', '_'));
                    MobclickAgent.onEvent(activity, "total");
                    // Rebinds just this one row so its badge is recomputed after the package was
                    // recorded.
                    activity.adapter.notifyItemRangeChanged(position, 1);
                }
            }
        }
    }

    /**
     * Declares no methods; onClick reaches the activity only by casting the listener.
     */
    public interface OnGiftClickListener {
    }
}
