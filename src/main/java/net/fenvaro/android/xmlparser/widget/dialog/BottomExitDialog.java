/*
 * Provides the bottom exit sheet for the main screen, filling its promo area from shared
 * AppGlobals state. That state is a loaded exit ad from AdManager, one inside-ads item, or the
 * first gift entry. onViewCreated decides which of the gift row, inside-ads row and ad container
 * are visible and stores the bound PromoItem in a field, which onClick later reads to open its
 * store listing. The exit button finishes the host activity, while cancel and the content area
 * only dismiss the sheet. The sheet closes itself when restored from saved state or when the
 * orientation changes.
 */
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

public class BottomExitDialog extends DialogFragment implements View.OnClickListener {
    public static final int ZERO = 0;
    /**
     * Written only by bindGift, and read by the gift row and install clicks.
     */
    public PromoItem giftItem;
    /**
     * Set only in the inside-ads branch of onViewCreated. The inside-ads install button gets its
     * listener in that same branch.
     */
    public PromoItem insideAdsItem;
    /**
     * Orientation at view creation, compared in onConfigurationChanged.
     */
    public int orientation;

    /**
     * The sheet the main screen opens on back: the rate sheet until the app is rated (APP_RATE),
     * then this one.
     */
    public static void show(FragmentActivity activity) {
        DialogFragment dialog = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("APP_RATE", false)
                ? new BottomExitDialog() : new BottomRateDialog();
        // The concrete class name is the fragment tag, so the exit and rate sheets are added under
        // different tags.
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Binds the first entry of AppGlobals.giftList into the gift row. With a null or empty list
     * the row is hidden, no click listeners are set, and giftItem stays null.
     */
    public void bindGift(AppCompatTextView titleView, AppCompatTextView descriptionView, AppCompatImageView iconView, AppCompatImageView installButton, ConstraintLayout giftLayout) {
        ArrayList<PromoItem> giftList = AppGlobals.giftList;
        if (giftList != null && !giftList.isEmpty()) {
            this.giftItem = giftList.get(0);
            GiftConfig.setTitle(titleView, GiftConfig.getTitleMap(requireContext()), this.giftItem.title, this.giftItem.title);
            GiftConfig.setDescription(descriptionView, GiftConfig.getDescriptionMap(requireContext()), this.giftItem.shortDescription, this.giftItem.description);
            // Only a non-null return is applied here. The ImageLoadCallback built around iconView
            // is handed to the loader along with the request.
            Bitmap icon = new BitmapLoader(22).loadIcon(AppGlobals.iconDir, this.giftItem, new ImageLoadCallback(iconView, 4));
            if (icon != null) {
                iconView.setImageBitmap(icon);
            }
            giftLayout.setOnClickListener(this);
            installButton.setOnClickListener(this);
            return;
        }
        giftLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the fragment is being recreated, for example after a process
        // restart. The sheet is closed instead of rebuilt, and the style is set only on a fresh
        // show.
        if (bundle != null) {
            dismissAllowingStateLoss();
        } else {
            setStyle(STYLE_NORMAL, R.style.Promotion_Dialog_Bottom_Exit);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The last argument is 0 for this sheet, while the rate sheet passes 1.
        return new PromotionDialog(this, requireContext(), getTheme(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getDialog() != null) {
            // A touch outside the sheet cancels it.
            getDialog().setCanceledOnTouchOutside(true);
        }
        return layoutInflater.inflate(R.layout.layout_dialog_bottom_exit, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.orientation = getResources().getConfiguration().orientation;
        View contentLayout = view.findViewById(R.id.content_layout);
        View adsLayout = view.findViewById(R.id.ads_layout);
        FrameLayout adsContentLayout = view.findViewById(R.id.ads_content_layout);
        ConstraintLayout insideAdsGiftLayout = view.findViewById(R.id.inside_ads_gift_layout);
        AppCompatImageView insideAdsGiftCover = view.findViewById(R.id.inside_ads_gift_cover);
        AppCompatImageView insideAdsGiftIcon = view.findViewById(R.id.inside_ads_gift_icon);
        MarqueeTextView insideAdsGiftTitle = view.findViewById(R.id.inside_ads_gift_title);
        MarqueeTextView insideAdsGiftDescription = view.findViewById(R.id.inside_ads_gift_description_text_view);
        View insideAdsGiftInstallButton = view.findViewById(R.id.inside_ads_gift_install_button);
        View cancelButton = view.findViewById(R.id.cancel_button);
        View exitButton = view.findViewById(R.id.exit_button);
        ConstraintLayout giftLayout = view.findViewById(R.id.layout_gift);
        AppCompatTextView titleView = view.findViewById(R.id.tv_title);
        AppCompatTextView descriptionView = view.findViewById(R.id.tv_description);
        AppCompatImageView iconView = view.findViewById(R.id.iv_icon);
        AppCompatImageView installButton = view.findViewById(R.id.btn_icon_install);
        // With ads hidden, both the gift row and the whole ads area are removed, and only the exit
        // and cancel controls stay.
        if (AppGlobals.shouldHideAds(requireContext())) {
            giftLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.GONE);
        } else {
            // The host application is required to be an AbstractApplication
            ((AbstractApplication) requireActivity().getApplication()).getClass();
            // A null exitAdLayout, or one with no children, means no exit ad is ready, so the
            // sheet falls back to promo items.
            FrameLayout adLayout = AdManager.getInstance(requireActivity().getApplication()).exitAdLayout;
            if (adLayout == null || adLayout.getChildCount() == 0) {
                adsContentLayout.setVisibility(View.GONE);
                ArrayList<PromoItem> insideAdsItems = AppGlobals.insideAdsItems;
                // With no inside-ads items, the gift row is shown. bindGift hides it again if
                // giftList is also empty.
                if (insideAdsItems == null || insideAdsItems.isEmpty()) {
                    giftLayout.setVisibility(View.VISIBLE);
                    insideAdsGiftLayout.setVisibility(View.GONE);
                    adsLayout.setVisibility(View.VISIBLE);
                    bindGift(titleView, descriptionView, iconView, installButton, giftLayout);
                } else {
                    giftLayout.setVisibility(View.GONE);
                    insideAdsGiftLayout.setVisibility(View.VISIBLE);
                    adsLayout.setVisibility(View.VISIBLE);
                    // An index past the end falls back to the first item. For example,
                    // insideAdsIndex 3 with 2 items picks item 0, while index 1 picks item 1.
                    if (insideAdsItems.size() <= AppGlobals.insideAdsIndex) {
                        this.insideAdsItem = insideAdsItems.get(0);
                    } else {
                        this.insideAdsItem = insideAdsItems.get(AppGlobals.insideAdsIndex);
                    }
                    GiftConfig.setTitle(insideAdsGiftTitle, GiftConfig.getTitleMap(requireActivity()), this.insideAdsItem.title, this.insideAdsItem.title);
                    GiftConfig.setDescription(insideAdsGiftDescription, GiftConfig.getDescriptionMap(requireActivity()), this.insideAdsItem.shortDescription, this.insideAdsItem.description);
                    // The icon and banner are downloaded into iconDir under the item's package
                    // name, and the banner path adds a suffix to the icon path so the two files
                    // differ.
                    ImageDownloader.download(this.insideAdsItem.iconUrl, AppGlobals.iconDir + this.insideAdsItem.packageName, new ImageLoadCallback(insideAdsGiftIcon, 2));
                    ImageDownloader.download(this.insideAdsItem.bannerUrl, AppGlobals.iconDir + this.insideAdsItem.packageName + ".icon_bannerPath", new ImageLoadCallback(insideAdsGiftCover, 3));
                    insideAdsGiftInstallButton.setOnClickListener(this);
                }
            } else {
                // With an exit ad loaded, the gift row appears only once APP_RATE is true.
                // Otherwise the ad is shown alone.
                if (PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("APP_RATE", false)) {
                    insideAdsGiftLayout.setVisibility(View.GONE);
                    giftLayout.setVisibility(View.VISIBLE);
                    adsLayout.setVisibility(View.VISIBLE);
                } else {
                    giftLayout.setVisibility(View.GONE);
                    insideAdsGiftLayout.setVisibility(View.GONE);
                    adsLayout.setVisibility(View.VISIBLE);
                }
                adsContentLayout.setVisibility(View.VISIBLE);
                // The shared ad view may still sit in another container, so its parent is emptied
                // before it is re-added here.
                if (adLayout.getParent() != null) {
                    ((ViewGroup) adLayout.getParent()).removeAllViews();
                }
                adsContentLayout.removeAllViews();
                adsContentLayout.addView(adLayout);
                // bindGift runs in both rating cases, so giftItem and the gift listeners are set
                // even when the row is hidden. An empty giftList hides the row.
                bindGift(titleView, descriptionView, iconView, installButton, giftLayout);
            }
        }
        // onClick has no branch for exit_layout, so a click on it does nothing. A click on
        // content_layout dismisses the sheet.
        view.findViewById(R.id.exit_layout).setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Exit both closes the sheet and finishes the host activity.
        if (id == R.id.exit_button) {
            dismissAllowingStateLoss();
            requireActivity().finish();
        } else if (id == R.id.layout_gift || id == R.id.btn_icon_install) {
            // Store clicks do nothing unless the matching item was bound. The user leaves through
            // the gift: back on the main screen, it says so and closes (AppGlobals.leaving).
            if (this.giftItem != null) {
                AppGlobals.leaving = true;
                // The referrer is URL-encoded, where %3D is = and %26 is &. The suffix from
                // AppGlobals is placed between the fixed source and medium parts.
                AppGlobals.openMarket(requireActivity(), this.giftItem.packageName, "&referrer=utm_source%3Dexamplecorp_exit_bottom_ad_" + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        } else if (id == R.id.inside_ads_gift_install_button) {
            // The inside-ads install follows the same store flow and uses the same referrer as the
            // gift row.
            if (this.insideAdsItem != null) {
                AppGlobals.leaving = true;
                AppGlobals.openMarket(requireActivity(), this.insideAdsItem.packageName, "&referrer=utm_source%3Dexamplecorp_exit_bottom_ad_" + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        } else if (id == R.id.cancel_button || id == R.id.content_layout) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rotation closes the sheet instead of laying it out again. A configuration change that
        // keeps the orientation leaves it open.
        if (configuration.orientation != this.orientation) {
            dismissAllowingStateLoss();
        }
    }
}
