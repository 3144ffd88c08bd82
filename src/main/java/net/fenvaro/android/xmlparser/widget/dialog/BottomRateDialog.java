/*
 * Shows a bottom sheet that asks for a star rating before exit, above an optional promo area
 * holding either the shared exit ad or the first gift entry. onViewCreated wires five star views,
 * a rate button and a Lottie animation. It then chooses between ad and gift from AppGlobals flags,
 * whether an ad is loaded, and whether the promoted packages are installed. When both qualify, it
 * picks at random. Stars one to three mark a selection and store its index as the rate button's
 * tag for the rate button to read. Stars four and five go straight to a store review. Both paths
 * can set APP_RATE, after which BottomExitDialog.show picks the exit sheet instead.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;

import promo.PromoItem;
import promotion.AppGlobals;
import imageloader.ImageLoadCallback;
import ads.AdManager;
import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.utils.DeviceUtils;
import net.fenvaro.android.xmlparser.utils.PlayStoreUtils;
import net.fenvaro.promotionsdk.R;

import animation.RatingAnimationListener;

public class BottomRateDialog extends DialogFragment implements View.OnClickListener {
    public static final int ZERO = 0;
    public AppCompatTextView adTagTextView;
    public LottieAnimationView animationView;
    public MarqueeButton rateButton;
    public ConstraintLayout giftLayout;
    public Group rateGroup;
    /**
     * The gift bound by bindGift. While it is null, install and gift-row clicks do nothing.
     */
    public PromoItem item;
    /**
     * The AppGlobals.giftList reference read in onViewCreated. It may be null.
     */
    public ArrayList<PromoItem> items;
    /**
     * Orientation at view creation, compared in onConfigurationChanged.
     */
    public int orientation;
    /**
     * Maps the zero-based star index (0 is one star, 4 is five stars) to its rating drawable.
     */
    public SparseIntArray ratingIcons;
    public SharedPreferences sharedPreferences;
    /**
     * The five star views in order, so indexOf gives the zero-based rating.
     */
    public ArrayList<View> starViews;

    /**
     * Does nothing on a null or empty list. Otherwise it sets the row's visibility from the
     * install check, then binds the first entry and wires its click listeners.
     */
    public void bindGift(AppCompatTextView titleView, AppCompatTextView descriptionView, AppCompatImageView iconView, MarqueeButton installButton) {
        ArrayList<PromoItem> giftItems = this.items;
        if (giftItems == null || giftItems.isEmpty()) {
            return;
        }
        boolean allInstalled = false;
        // Stops at the first package not installed. For example, [installed, missing] leaves
        // allInstalled false and shows the row, while [installed, installed] leaves it true.
        Iterator<PromoItem> it = this.items.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            allInstalled = PlayStoreUtils.isAppInstalled(requireActivity(), it.next().packageName);
            if (!allInstalled) {
                break;
            }
        }
        // The ad tag is shown and hidden together with the gift row.
        if (allInstalled) {
            this.giftLayout.setVisibility(View.GONE);
            this.adTagTextView.setVisibility(View.GONE);
        } else {
            this.giftLayout.setVisibility(View.VISIBLE);
            this.adTagTextView.setVisibility(View.VISIBLE);
        }
        // The first entry is bound even when it is the installed one and a later package is the
        // missing one.
        this.item = this.items.get(0);
        GiftConfig.setTitle(titleView, GiftConfig.getTitleMap(requireContext()), this.item.title, this.item.title);
        GiftConfig.setDescription(descriptionView, GiftConfig.getDescriptionMap(requireContext()), this.item.shortDescription, this.item.description);
        // Only a non-null return is applied here. The ImageLoadCallback around iconView is passed
        // to the loader too.
        Bitmap icon = new BitmapLoader(22).loadIcon(AppGlobals.iconDir, this.item, new ImageLoadCallback(iconView, 5));
        if (icon != null) {
            iconView.setImageBitmap(icon);
        }
        this.giftLayout.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    /**
     * Makes the shared ad layout the sole child of adContainer. Its previous parent is emptied
     * first, because a view cannot have two parents.
     */
    public void attachAdView(FrameLayout adLayout, FrameLayout adContainer) {
        if (adLayout.getParent() != null) {
            ((ViewGroup) adLayout.getParent()).removeAllViews();
        }
        adContainer.removeAllViews();
        adContainer.addView(adLayout);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On recreation from saved state, the sheet is closed instead of rebuilt.
        if (bundle != null) {
            dismissAllowingStateLoss();
        } else {
            setStyle(STYLE_NORMAL, R.style.Promotion_Dialog_Bottom_Exit);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The last argument is 1 for this sheet, while the exit sheet passes 0.
        return new PromotionDialog(this, requireContext(), getTheme(), 1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getDialog() != null) {
            // A touch outside the sheet cancels it.
            getDialog().setCanceledOnTouchOutside(true);
        }
        return layoutInflater.inflate(R.layout.layout_dialog_bottom_rate, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.orientation = getResources().getConfiguration().orientation;
        View contentLayout = view.findViewById(R.id.layout_content);
        FrameLayout adsContentLayout = view.findViewById(R.id.ads_content_layout);
        this.adTagTextView = view.findViewById(R.id.ad_tag_text_view);
        this.rateGroup = view.findViewById(R.id.group_rate);
        Group starGroup = view.findViewById(R.id.group_star);
        AppCompatImageView star1View = view.findViewById(R.id.iv_1_star);
        AppCompatImageView star2View = view.findViewById(R.id.iv_2_star);
        AppCompatImageView star3View = view.findViewById(R.id.iv_3_star);
        AppCompatImageView star4View = view.findViewById(R.id.iv_4_star);
        AppCompatImageView star5View = view.findViewById(R.id.iv_5_star);
        this.animationView = view.findViewById(R.id.animation_view);
        this.giftLayout = view.findViewById(R.id.layout_gift);
        AppCompatTextView titleView = view.findViewById(R.id.tv_title);
        AppCompatTextView descriptionView = view.findViewById(R.id.tv_description);
        AppCompatImageView iconView = view.findViewById(R.id.iv_icon);
        this.rateButton = view.findViewById(R.id.btn_rate);
        MarqueeButton exitButton = view.findViewById(R.id.btn_exit);
        MarqueeButton installButton = view.findViewById(R.id.btn_install);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // When set, the promo area and ad tag are removed and only the rating part remains.
        boolean giftDisabled = AppGlobals.isGiftDisabled();
        this.items = AppGlobals.giftList;
        List starList = Arrays.asList(star1View, star2View, star3View, star4View, star5View);
        this.rateGroup.setVisibility(View.VISIBLE);
        // Mirrors the animation horizontally for right-to-left layouts.
        if (DeviceUtils.isRtl(requireContext())) {
            this.animationView.setScaleX(-1.0f);
        }
        this.starViews = new ArrayList<>(starList);
        this.ratingIcons = new SparseIntArray();
        this.ratingIcons.put(0, R.drawable.ic_rating_1_star);
        this.ratingIcons.put(1, R.drawable.ic_rating_2_star);
        this.ratingIcons.put(2, R.drawable.ic_rating_3_star);
        this.ratingIcons.put(3, R.drawable.ic_rating_4_star);
        this.ratingIcons.put(4, R.drawable.ic_rating_5_star);
        this.animationView.addAnimatorListener(new RatingAnimationListener(3, this, starGroup));
        // Every star is routed to onClick, which splits on its id.
        Iterator<View> it = this.starViews.iterator();
        while (it.hasNext()) {
            it.next().setOnClickListener(this);
        }
        if (giftDisabled) {
            this.giftLayout.setVisibility(View.GONE);
            adsContentLayout.setVisibility(View.GONE);
            this.adTagTextView.setVisibility(View.GONE);
        } else if (AppGlobals.shouldHideAds(requireContext())) {
            adsContentLayout.setVisibility(View.GONE);
            ArrayList<PromoItem> giftItems = this.items;
            if (giftItems == null || giftItems.isEmpty()) {
                this.giftLayout.setVisibility(View.GONE);
                this.adTagTextView.setVisibility(View.GONE);
            } else {
                bindGift(titleView, descriptionView, iconView, installButton);
            }
        } else {
            FrameLayout adLayout = AdManager.getInstance(requireActivity().getApplication()).exitAdLayout;
            // An ad counts as loaded only if the shared container exists and has at least one
            // child.
            boolean adLoaded = adLayout != null && adLayout.getChildCount() > 0;
            ArrayList<PromoItem> giftItems = this.items;
            // True when at least one promoted app is not installed yet
            boolean anyNotInstalled = false;
            if (giftItems != null && !giftItems.isEmpty()) {
                Iterator<PromoItem> it2 = this.items.iterator();
                while (it2.hasNext()) {
                    anyNotInstalled = PlayStoreUtils.isAppInstalled(requireActivity(), it2.next().packageName);
                    if (!anyNotInstalled) {
                        break;
                    }
                }
                // The loop leaves anyNotInstalled true only if the last checked package is
                // installed. For example, all installed gives false after the inversion.
                anyNotInstalled = !anyNotInstalled;
            }
            // When both the ad and the gift qualify, a roll of 1 to 10 decides. Rolls 4 to 10
            // (seven of ten) show the ad, and rolls 1 to 3 show the gift.
            if (anyNotInstalled && adLoaded) {
                if (new Random(System.currentTimeMillis()).nextInt(10) + 1 > 3) {
                    attachAdView(adLayout, adsContentLayout);
                    this.giftLayout.setVisibility(View.GONE);
                } else {
                    adsContentLayout.setVisibility(View.GONE);
                    bindGift(titleView, descriptionView, iconView, installButton);
                }
            } else if (adLoaded) {
                attachAdView(adLayout, adsContentLayout);
                this.giftLayout.setVisibility(View.GONE);
            } else if (anyNotInstalled) {
                adsContentLayout.setVisibility(View.GONE);
                bindGift(titleView, descriptionView, iconView, installButton);
            } else {
                this.giftLayout.setVisibility(View.GONE);
                adsContentLayout.setVisibility(View.GONE);
                this.adTagTextView.setVisibility(View.GONE);
            }
        }
        // onClick has no branch for layout_exit, so a click on it does nothing.
        view.findViewById(R.id.layout_exit).setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        this.rateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Stars one to three fall through to the last else, and stars four and five to the middle
        // else. All other ids are matched inside.
        if (id != R.id.iv_1_star && id != R.id.iv_2_star && id != R.id.iv_3_star) {
            if (id != R.id.iv_4_star && id != R.id.iv_5_star) {
                if (id == R.id.layout_gift || id == R.id.btn_install) {
                    PromoItem promoItem = this.item;
                    if (promoItem != null) {
                        AppGlobals.openMarket(requireActivity(), promoItem.packageName, "&referrer=utm_source%3Dexamplecorp_exit_bottom_ad_" + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
                    }
                } else if (id == R.id.btn_rate) {
                    if (this.rateButton.getTag() != null) {
                        // The tag is set only by one- to three-star clicks, so it is 0, 1 or 2.
                        // With five stars the bound is 5 - 2 = 3, so each tagged press shows the
                        // toast and sets APP_RATE before closing.
                        if (((Integer) this.rateButton.getTag()).intValue() < this.starViews.size() - 2) {
                            Toast.makeText(requireContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                            this.sharedPreferences.edit().putBoolean("APP_RATE", true).apply();
                        }
                        dismissAllowingStateLoss();
                    } else {
                        // With no star chosen yet, a hint is shown and the sheet stays open.
                        Toast.makeText(requireContext(), R.string.dialog_fivestar_sub, Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.layout_content) {
                    // The content area only closes the sheet, while exit also finishes the
                    // activity.
                    dismissAllowingStateLoss();
                } else if (id == R.id.btn_exit) {
                    dismissAllowingStateLoss();
                    requireActivity().finish();
                }
            } else {
                // Four or five stars go straight to the store rating
                if (DeviceUtils.isInAppReviewSupported(requireActivity().getApplication())) {
                    PlayStoreUtils.launchInAppReview(requireActivity());
                } else {
                    PlayStoreUtils.openStorePage(requireActivity(), requireContext().getPackageName());
                }
                Toast.makeText(requireContext(), R.string.fenvaro_rate_feedback_message, Toast.LENGTH_SHORT).show();
                // APP_RATE makes BottomExitDialog.show offer the exit sheet from now on.
                this.sharedPreferences.edit().putBoolean("APP_RATE", true).apply();
                dismissAllowingStateLoss();
            }
        } else {
            // A low star enables the rate button and stops the hint animation if it is still
            // running.
            this.rateButton.setEnabled(true);
            if (this.animationView.isAnimating()) {
                this.animationView.setVisibility(View.INVISIBLE);
                this.animationView.cancelAnimation();
            }
            // Selects every star up to the clicked one. For example, the third star (index 2)
            // selects indices 0 to 2 and clears 3 and 4.
            int starIndex = this.starViews.indexOf(view);
            for (int i = 0; i < this.starViews.size(); i++) {
                this.starViews.get(i).setSelected(i <= starIndex);
            }
            // The rate button reads this index on its next click.
            this.rateButton.setTag(starIndex);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rotation closes the sheet, and the star selection is not carried over.
        if (configuration.orientation != this.orientation) {
            dismissAllowingStateLoss();
        }
    }
}
