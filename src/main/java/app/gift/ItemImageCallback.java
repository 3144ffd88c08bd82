/*
 * Receives a downloaded icon and sets it on one gift-list row's icon view. A null bitmap leaves
 * the row's current icon unchanged.
 */
package app.gift;

import android.graphics.Bitmap;

import promo.ImageDownloader;

public class ItemImageCallback implements ImageDownloader.ImageCallback {

    public final GiftListAdapter.GiftListViewHolder holder;

    public ItemImageCallback(GiftListAdapter adapter, GiftListAdapter.GiftListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(Bitmap bitmap) {
        if (bitmap != null) {
            holder.icon.setImageBitmap(bitmap);
        }
    }
}
