package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.promotion.ads.widget.view.MarqueeTextView;

import ads.AdManager;
import bitmap.BitmapLoader;
import promotion.AppGlobals;
import imageloader.ImageLoadCallback;
import promo.ImageDownloader;
import promo.PromoItem;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.promotionsdk.R;

/**
 * Exit sheet that shows one of three things: the shared exit ad, an inside-ads promo item, or the
 * first gift item. It lets the user finish the host activity or just dismiss.
 */
public class BottomExitDialog extends DialogFragment implements View.OnClickListener {
    public static final int ZERO = 0;
    public PromoItem giftItem;
    public PromoItem insideAdsItem;
    public int orientation;

    /**
     * The sheet the main screen opens on back: the rate sheet until the app is rated (APP_RATE),
     * then this one.
     */
    public static void show(FragmentActivity activity) {
        DialogFragment dialog = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("APP_RATE", false)
                ? new BottomExitDialog() : new BottomRateDialog();
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Binds the first entry of AppGlobals.giftList into the gift row. With a null or empty list
     * the row is hidden, no click listeners are set, and giftItem stays null.
     */
    public void bindGift(AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, ConstraintLayout constraintLayout) {
        ArrayList<PromoItem> arrayList = AppGlobals.giftList;
        if (arrayList != null && !arrayList.isEmpty()) {
            this.giftItem = arrayList.get(0);
            GiftConfig.setTitle(appCompatTextView, GiftConfig.getTitleMap(requireContext()), this.giftItem.title, this.giftItem.title);
            GiftConfig.setDescription(appCompatTextView2, GiftConfig.getDescriptionMap(requireContext()), this.giftItem.shortDescription, this.giftItem.description);
            // Only a non-null bitmap returned here is set at once; the image view is also handed
            // to the callback.
            Bitmap q = new BitmapLoader(22).loadIcon(AppGlobals.iconDir, this.giftItem, new ImageLoadCallback(appCompatImageView, 4));
            if (q != null) {
                appCompatImageView.setImageBitmap(q);
            }
            constraintLayout.setOnClickListener(this);
            appCompatImageView2.setOnClickListener(this);
            return;
        }
        constraintLayout.setVisibility(8);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A dialog recreated from saved state dismisses itself instead of reappearing. The style
        // is applied only on a fresh creation.
        if (bundle != null) {
            dismissAllowingStateLoss();
        } else {
            setStyle(0, R.style.Promotion_Dialog_Bottom_Exit);
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        return new PromotionDialog(this, requireContext(), getTheme(), 0);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        return layoutInflater.inflate(R.layout.layout_dialog_bottom_exit, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        ConstraintLayout constraintLayout;
        super.onViewCreated(view, bundle);
        this.orientation = getResources().getConfiguration().orientation;
        View findViewById = view.findViewById(R.id.content_layout);
        View findViewById2 = view.findViewById(R.id.ads_layout);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ads_content_layout);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) view.findViewById(R.id.inside_ads_gift_layout);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.inside_ads_gift_cover);
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(R.id.inside_ads_gift_icon);
        MarqueeTextView marqueeTextView = (MarqueeTextView) view.findViewById(R.id.inside_ads_gift_title);
        MarqueeTextView marqueeTextView2 = (MarqueeTextView) view.findViewById(R.id.inside_ads_gift_description_text_view);
        View findViewById3 = view.findViewById(R.id.inside_ads_gift_install_button);
        View findViewById4 = view.findViewById(R.id.cancel_button);
        View findViewById5 = view.findViewById(R.id.exit_button);
        ConstraintLayout constraintLayout3 = (ConstraintLayout) view.findViewById(R.id.layout_gift);
        AppCompatTextView appCompatTextView = (AppCompatTextView) view.findViewById(R.id.tv_title);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) view.findViewById(R.id.tv_description);
        AppCompatImageView appCompatImageView3 = (AppCompatImageView) view.findViewById(R.id.iv_icon);
        AppCompatImageView appCompatImageView4 = (AppCompatImageView) view.findViewById(R.id.btn_icon_install);
        // When ads are hidden, the gift row and the whole ads area are hidden.
        if (AppGlobals.shouldHideAds(requireContext())) {
            constraintLayout3.setVisibility(8);
            findViewById2.setVisibility(8);
        } else {
            MarqueeTextView marqueeTextView3 = marqueeTextView2;
            // The host application is required to be an AbstractApplication
            ((AbstractApplication) requireActivity().getApplication()).getClass();
            FrameLayout adLayout = AdManager.getInstance(requireActivity().getApplication()).exitAdLayout;
            // No loaded exit ad (null or childless). Inside-ads items take priority over the gift
            // row.
            if (adLayout == null || adLayout.getChildCount() == 0) {
                constraintLayout = constraintLayout3;
                frameLayout.setVisibility(8);
                ArrayList<PromoItem> arrayList = AppGlobals.insideAdsItems;
                if (arrayList == null || arrayList.isEmpty()) {
                    constraintLayout.setVisibility(0);
                    constraintLayout2.setVisibility(8);
                    findViewById2.setVisibility(0);
                    bindGift(appCompatTextView, appCompatTextView2, appCompatImageView3, appCompatImageView4, constraintLayout);
                } else {
                    constraintLayout.setVisibility(8);
                    constraintLayout2.setVisibility(0);
                    findViewById2.setVisibility(0);
                    // An index past the end falls back to item 0. For example, size 2 with index 2
                    // shows item 0.
                    if (arrayList.size() <= AppGlobals.insideAdsIndex) {
                        this.insideAdsItem = arrayList.get(0);
                    } else {
                        this.insideAdsItem = arrayList.get(AppGlobals.insideAdsIndex);
                    }
                    GiftConfig.setTitle(marqueeTextView, GiftConfig.getTitleMap(requireActivity()), this.insideAdsItem.title, this.insideAdsItem.title);
                    GiftConfig.setDescription(marqueeTextView3, GiftConfig.getDescriptionMap(requireActivity()), this.insideAdsItem.shortDescription, this.insideAdsItem.description);
                    ImageDownloader.download(this.insideAdsItem.iconUrl, AppGlobals.iconDir + this.insideAdsItem.packageName, new ImageLoadCallback(appCompatImageView2, 2));
                    // The banner is cached under the package name plus a suffix, so it does not
                    // overwrite the icon cached under the bare package name.
                    ImageDownloader.download(this.insideAdsItem.bannerUrl, AppGlobals.iconDir + this.insideAdsItem.packageName + ".icon_bannerPath", new ImageLoadCallback(appCompatImageView, 3));
                    findViewById3.setOnClickListener(this);
                }
            } else {
                // With an exit ad present, the gift row is shown only once APP_RATE is true
                // (BottomRateDialog sets it after rating). Otherwise only the ad is shown.
                if (PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("APP_RATE", false)) {
                    constraintLayout2.setVisibility(8);
                    constraintLayout3.setVisibility(0);
                    findViewById2.setVisibility(0);
                } else {
                    constraintLayout3.setVisibility(8);
                    constraintLayout2.setVisibility(8);
                    findViewById2.setVisibility(0);
                }
                frameLayout.setVisibility(0);
                // A view can have only one parent, so the shared ad layout is detached before
                // addView. Note that every child of the old parent is removed, not just the ad.
                if (adLayout.getParent() != null) {
                    ((ViewGroup) adLayout.getParent()).removeAllViews();
                }
                frameLayout.removeAllViews();
                frameLayout.addView(adLayout);
                // bindGift hides the gift row again if there are no gift items, overriding the
                // visibility set above.
                bindGift(appCompatTextView, appCompatTextView2, appCompatImageView3, appCompatImageView4, constraintLayout3);
            }
        }
        // exit_layout has no branch in onClick, so taps on it are consumed without effect.
        // content_layout dismisses.
        view.findViewById(R.id.exit_layout).setOnClickListener(this);
        findViewById.setOnClickListener(this);
        findViewById4.setOnClickListener(this);
        findViewById5.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        // Dismisses first, then finishes the host activity.
        if (id == R.id.exit_button) {
            dismissAllowingStateLoss();
            requireActivity().finish();
        } else if (id == R.id.layout_gift || id == R.id.btn_icon_install) {
            // Store clicks do nothing unless the matching item was bound. The user leaves through
            // the gift: back on the main screen, it says so and closes (AppGlobals.leaving).
            if (this.giftItem != null) {
                AppGlobals.leaving = true;
                AppGlobals.openMarket(requireActivity(), this.giftItem.packageName, "&referrer=utm_source%3Dexamplecorp_exit_bottom_ad_" + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        } else if (id == R.id.inside_ads_gift_install_button) {
            if (this.insideAdsItem != null) {
                AppGlobals.leaving = true;
                AppGlobals.openMarket(requireActivity(), this.insideAdsItem.packageName, "&referrer=utm_source%3Dexamplecorp_exit_bottom_ad_" + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        } else if (id == R.id.cancel_button || id == R.id.content_layout) {
            dismissAllowingStateLoss();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Dismisses on rotation, because the layout was chosen for the orientation recorded in
        // onViewCreated.
        if (configuration.orientation != this.orientation) {
            dismissAllowingStateLoss();
        }
    }
}
