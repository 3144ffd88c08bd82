/*
 * Cycles an image view through a gift list. setGift replaces the list and restarts the cycle;
 * switchTask posts showNext to the UI thread, which advances the index and loads that gift's icon.
 * The executor is single-threaded and made with the view, and it takes no new schedule after
 * release() shuts it down.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import bitmap.BitmapLoader;
import imageloader.ImageLoadCallback;
import promo.PromoItem;
import promotion.AppGlobals;

/**
 * Shows the gifts' icons in turn. Its owner schedules switchTask on executor every switchPeriod
 * ms and keeps the future; release() stops it.
 */
public class GiftSwitchView extends AppCompatImageView {

    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> future;
    public long switchPeriod = 3000L;
    /**
     * The executor thread only posts; the list and the view are touched on the main thread.
     */
    public final Runnable switchTask = () -> post(this::showNext);
    /** The gift on show, null before the first switch. */
    public PromoItem gift;
    private final List<PromoItem> gifts = new ArrayList<>();
    private int index = -1;

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGift(List<PromoItem> list) {
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        // -1 makes the next switch show index 0.
        index = -1;
    }

    private void showNext() {
        if (gifts.isEmpty()) {
            return;
        }
        // Wraps around: with 3 gifts, index runs 0, 1, 2, 0.
        index = (index + 1) % gifts.size();
        gift = gifts.get(index);
        Bitmap icon = new BitmapLoader(22).loadIcon(AppGlobals.iconDir, gift, new ImageLoadCallback(this, 0));
        // When loadIcon returns null, the previous image stays.
        if (icon != null) {
            setImageBitmap(icon);
        }
    }

    public void release() {
        if (future != null) {
            future.cancel(true);
        }
        executor.shutdownNow();
    }
}
