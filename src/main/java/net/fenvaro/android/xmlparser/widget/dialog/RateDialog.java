/*
 * Shows a rating dialog with five selectable stars, a rate button, a close button and, when a gift
 * list and gift name are available, a promoted-app card plus a feedback button. showRateDialog
 * adds or reuses the fragment with the email and gift name as arguments. onCreate reads them back,
 * and onViewCreated binds the views, builds the ordered star list and the star-to-drawable map,
 * and picks the gift. onClick then sends each tap by view id to its action. The chosen star index
 * is kept in the rate button layout's tag between a star tap and the rate tap.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;
import com.fenvaro.promotion.ads.widget.view.MarqueeTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import bitmap.BitmapLoader;
import imageloader.ImageLoadCallback;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.utils.MarketUtils;
import net.fenvaro.promotionsdk.R;
import promo.PromoItem;
import promotion.AppGlobals;

import transition.DialogAnimatorListener;

public class RateDialog extends DialogFragment implements View.OnClickListener {
    public static final int defaultIndex;
    /**
     * One instance per dialog, so the listener added in onViewCreated is the same object removed
     * in onDestroy.
     */
    public final DialogAnimatorListener animatorListener = new DialogAnimatorListener(RateDialog.this, 6);
    public Group starGroup;
    public String giftName;
    public String email;
    /**
     * Promoted item shown in the gift card; stays null when there is no gift list or no gift name,
     * and the gift click branch then does nothing.
     */
    public PromoItem gift;
    /**
     * Star views in order one to five, so a list index is the rating minus one and matches the
     * keys of ratingDrawables.
     */
    public ArrayList starViews;
    public SharedPreferences preferences;
    public AppCompatImageView starImageView;
    public LottieAnimationView animationView;
    public ConstraintLayout giftContainerLayout;
    public ConstraintLayout rateContentLayout;
    public AppCompatButton feedbackButton;
    public FrameLayout rateButtonLayout;
    public AppCompatTextView rateTextView;
    /**
     * Maps star index 0 to 4 to the large rating drawable shown in starImageView.
     */
    public SparseIntArray ratingDrawables;

    static {
        defaultIndex = 0;
    }

    public static void showRateDialog(FragmentManager fm, String email, String giftName) {
        // The tag includes the gift name, so each gift name gets its own dialog instance. An
        // existing fragment with the same tag is reused instead of creating a new one, and one that
        // is still shown stays as it is.
        String tag = RateDialog.class.getName();
        if (giftName != null) {
            tag += "_" + giftName;
        }
        Fragment fragment = (RateDialog) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RateDialog();
            Bundle args = new Bundle();
            args.putString("gift_name", giftName);
            args.putString("email", email);
            fragment.setArguments(args);
        } else if (fragment.isAdded()) {
            return;
        }

        // Set DialogFragment's private show flags by reflection, then add the fragment directly.
        try {
            // Sets the same two flags DialogFragment.show sets, then commits with
            // commitAllowingStateLoss so the add does not throw if the host's state is already
            // saved. If reflection fails, the exception is printed and the dialog is not added.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(fragment, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(fragment, true);
            fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == R.id.one_star_image_view || vid == R.id.two_star_image_view || vid == R.id.three_star_image_view || vid == R.id.four_star_image_view || vid == R.id.five_star_image_view) {

            // The rate button starts disabled in onViewCreated and becomes usable only once a star
            // is picked.
            rateButtonLayout.setEnabled(true);
            rateTextView.setEnabled(true);
            // Example: tapping the third star gives index 2, so stars 0 to 2 are selected and
            // stars 3 and 4 are cleared.
            int index = starViews.indexOf(v);
            for (int i = 0; i < starViews.size(); i++) {
                View starView = (View) starViews.get(i);
                starView.setSelected(i <= index);
            }

            // The rate button reads this tag later; a null tag means no star was ever picked.
            rateButtonLayout.setTag(index);
            // A missing key returns 0, and 0 leaves the current image unchanged.
            int resId = ratingDrawables.get(index, 0);
            if (resId != 0) {
                starImageView.setImageResource(resId);
            }

            List<PromoItem> gifts = AppGlobals.giftList;
            // The gift card appears only for ratings below five, only when gifts exist and a gift
            // name was given, and only while it is not yet visible, so the transition runs at most
            // once per open card.
            boolean showGift = !AppGlobals.isGiftDisabled()
                    && gifts != null
                    && !gifts.isEmpty()
                    && giftName != null
                    && vid != R.id.five_star_image_view
                    && giftContainerLayout.getVisibility() != View.VISIBLE;
            if (showGift) {
                Transition transition = new AutoTransition();
                transition.setDuration(300L);
                transition.setInterpolator(new FastOutSlowInInterpolator());
                // The delayed transition must start before the visibility changes so that they
                // animate over 300 ms.
                TransitionManager.beginDelayedTransition(rateContentLayout, transition);
                giftContainerLayout.setVisibility(View.VISIBLE);
                feedbackButton.setVisibility(View.VISIBLE);
            }
        } else if (vid == R.id.rate_button_layout) {
            if (rateButtonLayout.getTag() != null) {
                int index = (int) rateButtonLayout.getTag();
                // ratingDrawables holds 5 entries, so indexes 0 to 3 (one to four stars) only show
                // a toast, while index 4 (five stars) also opens the store rating page.
                if (index < ratingDrawables.size() - 1) {
                    Toast.makeText(requireContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), R.string.dialog_fivestar_sub, Toast.LENGTH_SHORT).show();
                    MarketUtils.openRatingPage(requireActivity());
                }

                // Any submitted rating stores APP_RATE as true; the dialog closes whether or not a
                // star was chosen.
                preferences.edit()
                        .putBoolean("APP_RATE", true)
                        .apply();
            }

            dismissAllowingStateLoss();
        } else if (vid == R.id.feedback_button) {
            // Without an address there is no recipient, so the tap does nothing.
            if (TextUtils.isEmpty(email)) {
                return;
            }

            StringBuilder subject = new StringBuilder("Feedback");
            StringBuilder body = new StringBuilder("\n\n\n\n\n");
            // If the package lookup fails, the subject stays "Feedback" and the body has no app
            // name and version line.
            try {
                PackageInfo pinfo = requireContext().getPackageManager()
                        .getPackageInfo(requireContext().getPackageName(), 0);
                subject.append(" to ")
                        .append(getString(pinfo.applicationInfo.labelRes))
                        .append(" v")
                        .append(pinfo.versionName);

                body.append(getString(pinfo.applicationInfo.labelRes))
                        .append(" v")
                        .append(pinfo.versionName)
                        .append("\n\n");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ActivityManager activityManager = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // totalMem and availMem are in bytes and are divided by 1024 twice to give mebibytes,
            // for example 4294967296 bytes becomes 4096M.
            activityManager.getMemoryInfo(memoryInfo);

            body.append("Package Name: ")
                    .append(requireContext().getPackageName())
                    .append("\nModel: ")
                    .append(Build.MODEL)
                    .append("\nOS: ")
                    .append("Android ")
                    .append(Build.VERSION.RELEASE)
                    .append("\nCPU: ")
                    .append(Build.HARDWARE)
                    .append(", ")
                    .append(Arrays.toString(Build.SUPPORTED_ABIS))
                    .append("\nScreen Size: ")
                    .append(metrics.widthPixels)
                    .append("×")
                    .append(metrics.heightPixels)
                    .append("\nScreen Density: ")
                    .append(metrics.densityDpi)
                    .append("\nTotal Memory: ")
                    .append(memoryInfo.totalMem / 1024 / 1024)
                    .append("M")
                    .append("\nFree Memory: ")
                    .append(memoryInfo.availMem / 1024 / 1024)
                    .append("M")
                    .append("\n")
                    .append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

            // ACTION_SENDTO with a mailto: URI limits handlers to email apps; the recipient,
            // subject and body travel as extras.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            String[] to = {email};
            intent.putExtra(Intent.EXTRA_EMAIL, to);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject.toString());
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            startActivity(Intent.createChooser(intent, "Choose Email Client..."));
        } else if (vid == R.id.close_image_view) {
            dismissAllowingStateLoss();
        } else if (vid == R.id.rate_gift_bg_view || vid == R.id.gift_install_button) {
            // gift is set only when onViewCreated built the gift card.
            if (gift == null) {
                return;
            }

            // The referrer value is URL-encoded ('%3D' is '=', '%26' is '&') so that both utm
            // pairs stay inside the single referrer parameter. Decoded, it reads
            // utm_source=fenvaro_exit_rate_ad_<suffix>&utm_medium=click_download.
            MarketUtils.openMarketPage(requireActivity(), gift.packageName + "&referrer=" +
                    "utm_source%3Dcoocent_exit_rate_ad_" + AppGlobals.getReferrerSuffix() + "%26" +
                    "utm_medium%3Dclick_download");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, giftName and email stay null, so the gift card and feedback button
        // are hidden and feedback taps do nothing.
        Bundle args = getArguments();
        if (args != null) {
            giftName = args.getString("gift_name", null);
            email = args.getString("email");
        }

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Promotion_Dialog_Rate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Touching outside does not dismiss the dialog; it closes through the close or rate
            // buttons.
            getDialog().setCanceledOnTouchOutside(false);
        }

        return inflater.inflate(R.layout.promotion_layout_dialog_rate, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // animationView is null if the view was never created, so the listener is removed only
        // when it could have been added.
        if (animationView != null) {
            animationView.removeAnimatorListener(animatorListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        starGroup = view.findViewById(R.id.star_group);
        starImageView = view.findViewById(R.id.star_image_view);
        AppCompatImageView oneStarImageView = view.findViewById(R.id.one_star_image_view);
        AppCompatImageView twoStarImageView = view.findViewById(R.id.two_star_image_view);
        AppCompatImageView threeStarImageView = view.findViewById(R.id.three_star_image_view);
        AppCompatImageView fourStarImageView = view.findViewById(R.id.four_star_image_view);
        AppCompatImageView fiveStarImageView = view.findViewById(R.id.five_star_image_view);
        AppCompatImageView closeImageView = view.findViewById(R.id.close_image_view);
        animationView = view.findViewById(R.id.animation_view);
        feedbackButton = view.findViewById(R.id.feedback_button);
        rateButtonLayout = view.findViewById(R.id.rate_button_layout);
        rateTextView = view.findViewById(R.id.rate_text_view);
        giftContainerLayout = view.findViewById(R.id.gift_container_layout);
        rateContentLayout = view.findViewById(R.id.rate_content_layout);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        rateButtonLayout.setEnabled(false);

        // The order fixes which index each star maps to in onClick and ratingDrawables.
        starViews = new ArrayList<>(Arrays.asList(
                oneStarImageView,
                twoStarImageView,
                threeStarImageView,
                fourStarImageView,
                fiveStarImageView
        ));

        // Keys 0 to 4 match the star list indexes.
        ratingDrawables = new SparseIntArray();
        ratingDrawables.put(0, R.drawable.ic_rating_1_star);
        ratingDrawables.put(1, R.drawable.ic_rating_2_star);
        ratingDrawables.put(2, R.drawable.ic_rating_3_star);
        ratingDrawables.put(3, R.drawable.ic_rating_4_star);
        ratingDrawables.put(4, R.drawable.ic_rating_5_star);

        animationView.addAnimatorListener(animatorListener);

        List<PromoItem> gifts = AppGlobals.giftList;
        // Without a gift list or gift name both the card and the feedback button are hidden; they
        // are shown only through this else branch and the star tap path.
        if (gifts == null || gifts.isEmpty() || giftName == null) {
            feedbackButton.setVisibility(View.GONE);
            giftContainerLayout.setVisibility(View.GONE);
        } else {
            AppCompatImageView giftIconImageView = giftContainerLayout.findViewById(R.id.gift_icon_image_view);
            MarqueeTextView giftTitleTextView = giftContainerLayout.findViewById(R.id.gift_title_text_view);
            MarqueeTextView giftDescTextView = giftContainerLayout.findViewById(R.id.gift_desc_text_view);
            MarqueeButton giftInstallButton = giftContainerLayout.findViewById(R.id.gift_install_button);

            // Takes the first item whose package name equals giftName.
            for (PromoItem gift : gifts) {
                if (TextUtils.equals(gift.packageName, giftName)) {
                    RateDialog.this.gift = gift;
                    break;
                }
            }

            // No match falls back to the first gift, so gift is non-null after this point.
            if (gift == null) {
                gift = gifts.get(0);
            }

            HashMap titleConfig = GiftConfig.getTitleMap(requireContext());
            // Title and description text are set through GiftConfig with maps loaded from the
            // context; the description call passes both the description and the summary.
            GiftConfig.setTitle(giftTitleTextView, titleConfig, gift.title, gift.title);

            HashMap descConfig = GiftConfig.getDescriptionMap(requireContext());
            GiftConfig.setDescription(giftDescTextView, descConfig, gift.description, gift.summary);

            BitmapLoader loader = new BitmapLoader(22);
            // A bitmap returned at once is set here; when loadIcon returns null the view keeps its
            // current image, and the callback is given the same view.
            Bitmap iconBm = loader.loadIcon(AppGlobals.iconDir, gift, new ImageLoadCallback(giftIconImageView, 9));
            if (iconBm != null) {
                giftIconImageView.setImageBitmap(iconBm);
            }

            // Both the card background and the install button lead to the same gift branch in
            // onClick.
            giftContainerLayout.findViewById(R.id.rate_gift_bg_view).setOnClickListener(this);
            giftInstallButton.setOnClickListener(this);
        }


        // starViews is a raw ArrayList, so it is cast to a view list to iterate.
        for (View starView : (List<View>) starViews) {
            starView.setOnClickListener(this);
        }

        // Listeners are attached after all fields are bound, so onClick never runs against unset
        // views; the feedback button gets its listener even while hidden.
        closeImageView.setOnClickListener(this);
        rateButtonLayout.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

}
