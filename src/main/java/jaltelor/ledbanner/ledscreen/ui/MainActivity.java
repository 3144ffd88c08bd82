/*
 * Runs a full-screen LED banner screen: a scrolling text view over a color or looping video
 * background, a text input that feeds the banner, a bottom control bar, and a slide-up setup panel
 * holding SetupFragment. onCreate wires the views, opens the "LED1" preferences, fills background
 * and showText through loadPreferences, builds the panel and fragment, and registers touch,
 * keyboard and click listeners; updateBackground then applies the stored choice. onPause saves the
 * typed text and stops scrolling, and onResume restarts it after a delay, linked by
 * pendingScrollRestore. Promotion features run through static state in AppGlobals: gift badge
 * updates, an exit dialog on back press, a startup gift dialog in onStart, and a teardown of that
 * state in onDestroy.
 */
package jaltelor.ledbanner.ledscreen.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import led.screen.main.anim.FlashAnimatorListener;
import app.ui.helper.BarrageTextWatcher;
import app.ui.helper.TextInputUtils;
import app.ui.helper.VideoPlayerHelper;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import promo.sdk.gift.core.AdDataListener;
import promotion.AppGlobals;
import promo.sdk.gift.core.BannerDownloadCallback;
import promo.PromoItem;
import androidx.recyclerview.widget.GridLayoutManager;
import promo.sdk.gift.core.IconDownloadCallback;
import imageloader.ImageLoadCallback;
import bitmap.BitmapLoader;
import promo.ImageDownloader;
import promo.sdk.gift.core.LeavingDismissListener;
import promo.sdk.gift.core.PopupDismissTask;
import promo.sdk.gift.core.AnimationEndListener;
import promo.sdk.gift.core.StartDialogClickListener;
import app.ads.InterstitialAdManager;
import app.gift.GiftRateAdapter;
import common.ui.util.helper.ViewUtils;
import constants.LedConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.setup.SetupFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupBackgroundFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupFontFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupScrollFragment;
import jaltelor.ledbanner.ledscreen.ui.view.MyVideoView;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;
import com.fenvaro.promotion.ads.widget.view.MarqueeTextView;
import net.fenvaro.android.xmlparser.utils.PlayStoreUtils;
import net.fenvaro.android.xmlparser.utils.PromotionUtils;

import jaltelor.ledbanner.ledscreen.ui.activity.ModelActivity;
import lib.image.tint.util.IconTinter;

/**
 * Acts as its own click listener for the three control buttons, its own ad-data listener for gift
 * list updates, and its own panel listener so the controls come back when the setup panel
 * collapses.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdDataListener, SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Flipped by the toggle button; while true, a tap on the touch view flashes the controls for
     * three seconds instead of toggling the bars.
     */
    public boolean controlsHidden = false;
    /**
     * Wall-clock time of the last flash, so a new flash starts only after more than 3000 ms have
     * passed.
     */
    public long lastFlashTime;
    public LinearLayout bottomLayout;
    public LinearLayout controlsLayout;
    /**
     * Built on the first flash and reused after that; the toggle button cancels it and resets
     * alpha to 1 before showing the controls, because the flash ends at alpha 0.
     */
    public ObjectAnimator alphaAnimator;


    /**
     * Set by onPause when it stops the scrolling, and cleared by the delayed task that onResume
     * posts once scrolling has been restored.
     */
    public boolean pendingScrollRestore = false;


    /**
     * Gifts are shown only when promotion is enabled and the list is non-empty; otherwise the layout is
     * hidden and the badge reference dropped, to be looked up again when gifts come back. Always
     * returns true.
     */
    @Override
    public boolean onAdDataUpdated(ArrayList<PromoItem> data) {
        // Both global updates run before the check below, which reads AppGlobals.giftList.
        AppGlobals.updateAppList(data);
        AppGlobals.refreshGifts(this);


        if (PromotionUtils.isPromotionEnabled(this) && AppGlobals.giftList != null && !AppGlobals.giftList.isEmpty()) {
            if (giftLayout.getVisibility() == View.GONE) {
                giftLayout.setVisibility(View.VISIBLE);
            }
            if (giftBadgeView == null) {
                giftBadgeView = findViewById(R.id.gift_icon);
            }
            giftBadgeView.refreshBadge();
        } else if (giftLayout.getVisibility() == View.VISIBLE) {
            giftLayout.setVisibility(View.GONE);
            giftBadgeView = null;
        }

        return true;
    }

    /**
     * The scrolling banner. onDestroy sets it to null, which the delayed task in onResume checks
     * before touching it.
     */
    public ScrollBarrageTextView barrageTextView;
    public View touchView;
    public EditText textInput;
    public ImageView clearButton;
    public View backgroundView;
    /**
     * Visible only for video backgrounds. onDestroy drops it together with the helper, but only
     * when a helper exists.
     */
    public MyVideoView videoView;
    public LinearLayout giftLayout;
    public GiftBadgeActionView giftBadgeView;

    /**
     * Built again by updateBackground for each video background and started at once; onDestroy
     * stops it and sets it to null.
     */
    public VideoPlayerHelper videoHelper;

    public SlidingUpPanelLayout slidingPanel;

    /**
     * Kept by the global layout listener in onCreate. A lastHeight of 0 means no visible-frame
     * height has been recorded yet.
     */
    public boolean keyboardVisible;
    public int lastHeight;

    /**
     * Stored background choice: either a color int or one of the video constants that
     * updateBackground maps to a raw clip.
     */
    public int background;
    /**
     * Text last saved under "preferences_show_text". onPause compares the input against it to skip
     * a write, and updateBackground copies it back into the input.
     */
    public String showText;

    public ImageView toggleButton;
    public ImageView modelButton;
    public ImageView fontButton;

    /**
     * Created in onCreate only when the screen size is known. The font button reads its fragments
     * list by index and by type.
     */
    public SetupFragment setupFragment;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the ACTION_UP point to tell a
     * tap from a drag.
     */
    public float touchDownX = 0;
    public float touchDownY = 0;

    /**
     * The "LED1" preference file, opened in onCreate just before loadPreferences; null until then.
     */
    public SharedPreferences preferences = null;

    /**
     * Request code for ModelActivity; onActivityResult reloads the settings only when this code
     * comes back.
     */
    public int requestCode = 123;

    public final void updateBackground() {
        // Values 10..17 are video backgrounds, anything else is a plain color
        if (background < LedConstants.VIDEO_BG_START || background > LedConstants.VIDEO_BG_END) {
            // Visibility is changed only when it differs, so repeated calls leave the views as
            // they are.
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            }
            if (backgroundView.getVisibility() == View.GONE) {
                backgroundView.setVisibility(View.VISIBLE);
            }
            // With a color value, background is used directly as an ARGB color.
            backgroundView.setBackgroundColor(background);

        } else {
            if (backgroundView.getVisibility() == View.VISIBLE) {
                backgroundView.setVisibility(View.GONE);
            }
            if (videoView.getVisibility() == View.GONE) {
                videoView.setVisibility(View.VISIBLE);
            }

            // Each of the eight video constants picks its own raw clip, and a new helper is built
            // and started on every call for a video value.
            if (background == ScrollBarrageTextView.backgroundVideo1) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_jellyfish);
            } else if (background == ScrollBarrageTextView.backgroundVideo2) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_rain);
            } else if (background == ScrollBarrageTextView.backgroundVideo3) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_ovum);
            } else if (background == ScrollBarrageTextView.backgroundVideo4) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_bottle_cap);
            } else if (background == ScrollBarrageTextView.backgroundVideo5) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_beach_house);
            } else if (background == ScrollBarrageTextView.backgroundVideo6) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_space);
            } else if (background == ScrollBarrageTextView.backgroundVideo7) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_lanter);
            } else if (background == ScrollBarrageTextView.backgroundVideo8) {
                videoHelper = new VideoPlayerHelper(this, videoView, R.raw.ic_foam);
            }

            videoHelper.playVideo();
        }

        // An empty input, or one that still holds one of the eight preset greeting strings, is
        // replaced by showText with the cursor moved to the end. Any other text the user typed is
        // kept as it is.
        String inputText = textInput.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            textInput.setText(showText);
            textInput.setSelection(textInput.length());
        } else {
            if (inputText.equals(getResources().getString(R.string.love))
                    || inputText.equals(getResources().getString(R.string.wishmerrychristmas))
                    || inputText.equals(getResources().getString(R.string.wishyouhappynewyear))
                    || inputText.equals(getResources().getString(R.string.congratulation))
                    || inputText.equals(getResources().getString(R.string.thankyou))
                    || inputText.equals(getResources().getString(R.string.merrychristmas))
                    || inputText.equals(getResources().getString(R.string.happynewyear))
                    || inputText.equals(getResources().getString(R.string.happybirthday))
            ) {
                textInput.setText(showText);
                textInput.setSelection(textInput.length());
            }
        }
    }

    /**
     * Puts the window into sticky immersive full screen: the status and navigation bars are hidden
     * and content is laid out behind them. It runs on create, on every focus change and when the
     * keyboard closes, so the bars are hidden again after each of these events.
     */
    public final void hideSystemUi() {
        // The second argument is the mask, so only the fullscreen bit is changed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // layoutInDisplayCutoutMode exists only from API 28 (Android 9), where SHORT_EDGES lets
        // content extend into a cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Runs only after ModelActivity returns RESULT_OK with a non-null Intent. The banner reloads
     * its own settings, then this screen reloads background and showText, and updateBackground
     * applies them; it has to come last because it reads the fields that loadPreferences fills.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            barrageTextView.loadPreferences();
            loadPreferences();
            updateBackground();
        }
    }

    /**
     * Decides how the screen is left. A premium user with no gifts to show leaves directly or
     * through a due interstitial. Otherwise, if every gift app is already installed, the same
     * interstitial-or-finish path runs; if not, an exit dialog is built with a featured gift, a
     * gift grid and, for non-premium users, a five-star rating row, and every part is wired to one
     * AppGlobals click handler.
     */
    @Override
    public void onBackPressed() {
        // AppGlobals.prefs is filled here in case it is still unset when the AppGlobals checks
        // below run.
        if (AppGlobals.prefs == null) {
            AppGlobals.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        if (AppGlobals.isPremium()) {
            if (AppGlobals.giftList == null || AppGlobals.giftList.isEmpty()
                    || !PromotionUtils.isPromotionEnabled(this)
                    || AppGlobals.isGiftDisabled()) {
                // AppGlobals.leaving records whether an interstitial was shown. If one was, the
                // activity stays open and onResume shows the leaving popup.
                if (AppGlobals.leaving = InterstitialAdManager.getInstance().showInterstitialIfDue()) {
                    return;
                }
                finish();
                return;
            }
        }

        // True only when every gift app is already installed
        boolean allInstalled = false;
        // With a null or empty list the flag stays false, so the exit dialog is shown. For a list
        // of app A installed and app B not, the loop sets true, then false, and stops.
        if (AppGlobals.giftList != null) {
            for (PromoItem item : AppGlobals.giftList) {
                allInstalled = PlayStoreUtils.isAppInstalled(this, item.packageName);
                if (!allInstalled) {
                    break;
                }
            }
        }

        // The same interstitial-or-finish choice as on the premium path, also recorded in
        // AppGlobals.leaving for onResume.
        if (allInstalled) {
            if (!(AppGlobals.leaving = InterstitialAdManager.getInstance().showInterstitialIfDue())) {
                finish();
            }
            return;
        }
        // Starts empty and is passed to the shared click handler below.
        Map<String, String> referrerMap = new HashMap<>();

        // A theme id of 0 makes AlertDialog.Builder resolve the context's default alert dialog
        // theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
        View view = LayoutInflater.from(this).inflate(net.fenvaro.promotionsdk.R.layout.exit_rate_layout_gift, null);
        AlertDialog exitDialog = builder
                .setCancelable(true)
                .setView(view).create();
        // The dialog can be closed with back or by touching outside it.
        exitDialog.setCanceledOnTouchOutside(true);
        AppCompatImageView adImageView = view.findViewById(net.fenvaro.promotionsdk.R.id.iv_ads);
        ConstraintLayout giftGroup = view.findViewById(net.fenvaro.promotionsdk.R.id.layout_gift);
        AppCompatImageView iconView = view.findViewById(net.fenvaro.promotionsdk.R.id.iv_icon);
        MarqueeTextView titleText = view.findViewById(net.fenvaro.promotionsdk.R.id.tv_title);
        MarqueeTextView descriptionText = view.findViewById(net.fenvaro.promotionsdk.R.id.tv_description);
        MarqueeButton installButton = view.findViewById(net.fenvaro.promotionsdk.R.id.btn_install);
        View dividingLine = view.findViewById(net.fenvaro.promotionsdk.R.id.dividing_line);
        AppCompatImageView starImageView1 = view.findViewById(net.fenvaro.promotionsdk.R.id.rate_star_img1);
        AppCompatImageView starImageView2 = view.findViewById(net.fenvaro.promotionsdk.R.id.rate_star_img2);
        AppCompatImageView starImageView3 = view.findViewById(net.fenvaro.promotionsdk.R.id.rate_star_img3);
        AppCompatImageView starImageView4 = view.findViewById(net.fenvaro.promotionsdk.R.id.rate_star_img4);
        AppCompatImageView starImageView5 = view.findViewById(net.fenvaro.promotionsdk.R.id.rate_star_img5);
        RecyclerView giftRecyclerView = view.findViewById(net.fenvaro.promotionsdk.R.id.rv_gift);
        AppCompatTextView cancelRateButton = view.findViewById(net.fenvaro.promotionsdk.R.id.cancel_rate);
        Group rateForUsGroup = view.findViewById(net.fenvaro.promotionsdk.R.id.group_rate);

        // The group ties the rating title, message and star row together, so one visibility call
        // shows or hides all three. It is hidden for premium users.
        rateForUsGroup.setReferencedIds(new int[]{net.fenvaro.promotionsdk.R.id.tv_rate_for_us,
                net.fenvaro.promotionsdk.R.id.tv_rate_msg, net.fenvaro.promotionsdk.R.id.layout_star});
        final boolean isPremium = AppGlobals.isPremium();
        rateForUsGroup.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        PromoItem giftItem;
        // The same gift conditions as the premium check above, here taken positively: with gifts
        // available, the gift card, divider and grid are shown.
        if (AppGlobals.giftList != null && !AppGlobals.giftList.isEmpty() && PromotionUtils.isPromotionEnabled(this) && !AppGlobals.isGiftDisabled()) {
            dividingLine.setVisibility(View.VISIBLE);
            giftGroup.setVisibility(View.VISIBLE);
            giftRecyclerView.setVisibility(View.VISIBLE);

            // Prefer gifts that are not installed yet
            ArrayList<PromoItem> giftItems = new ArrayList<>();
            for (PromoItem item : AppGlobals.giftList) {
                if (!PlayStoreUtils.isAppInstalled(this, item.packageName)) {
                    giftItems.add(item);
                }
            }
            // If every gift is already installed, the full list is used, so there is always an
            // item 0 to feature.
            if (giftItems.isEmpty()) {
                giftItems = AppGlobals.giftList;
            }

            // A premium user with exactly one candidate sees only the featured gift card, with no
            // grid, divider or rating row.
            if (giftItems.size() == 1 && isPremium) {
                giftRecyclerView.setVisibility(View.GONE);
                dividingLine.setVisibility(View.GONE);
                rateForUsGroup.setVisibility(View.GONE);
            }

            // The first candidate is featured in the top card. The grid below holds the whole
            // candidate list, this item included.
            giftItem = giftItems.get(0);
            Map<String, String> map = GiftConfig.getTitleMap(this);
            GiftConfig.setTitle(titleText, map, giftItem.title, giftItem.title);
            GiftConfig.setDescription(descriptionText, GiftConfig.getDescriptionMap(this), giftItem.shortDescription, giftItem.description);
            // A non-null bitmap is set at once; the ImageLoadCallback is also given iconView.
            Bitmap bitmap = new BitmapLoader(22).loadIcon(AppGlobals.iconDir, giftItem, new ImageLoadCallback(iconView, 1));
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            }
            giftRecyclerView.setHasFixedSize(true);

            // A vertical grid of three columns.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
            giftRecyclerView.setLayoutManager(layoutManager);

            GiftRateAdapter adapter = new GiftRateAdapter(this, giftItems);
            // View.post on a view that is not yet attached queues the task until attachment, so
            // the adapter is set once the dialog content is in a window.
            giftRecyclerView.post(
                    () -> {
                        giftRecyclerView.setAdapter(adapter);
                    }
            );

            // The item listener is assigned before the posted task attaches the adapter.
            adapter.listener = (item) -> AppGlobals.onGiftItemClicked(this, item);
        } else {
            // Without gifts only the rating row can remain. The grid is INVISIBLE rather than
            // GONE, so it still takes its space in the layout.
            adImageView.setVisibility(View.GONE);
            dividingLine.setVisibility(View.GONE);
            giftGroup.setVisibility(View.GONE);
            giftRecyclerView.setVisibility(View.INVISIBLE);
            giftItem = null;
        }

        // Each star scales from 1.4 to 0.85 about its own center (pivot type
        // RELATIVE_TO_SELF) over 600 ms, staggered by 100 ms. The fifth star (i = 4) runs from 400
        // ms to 1000 ms.
        ArrayList animationList = new ArrayList<>(5);
        // The stars are held by weak references and handed, with the animation list and each
        // index, to AnimationEndListener.
        ArrayList starImageViewList = new ArrayList<>(5);
        starImageViewList.add(new WeakReference<>(starImageView1));
        starImageViewList.add(new WeakReference<>(starImageView2));
        starImageViewList.add(new WeakReference<>(starImageView3));
        starImageViewList.add(new WeakReference<>(starImageView4));
        starImageViewList.add(new WeakReference<>(starImageView5));
        for (int i = 0; i < starImageViewList.size(); i++) {
            ImageView starView = (ImageView) ((WeakReference) starImageViewList.get(i)).get();
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.4f, 0.85f, 1.4f, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(600);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
            scaleAnimation.setStartOffset(i * 100);
            scaleAnimation.setFillAfter(true);
            // setAnimation only attaches the animation; AppGlobals.startIconAnimations starts the
            // list from the dialog's show listener.
            if (null != starView)
                starView.setAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(new AnimationEndListener(starImageViewList, i, animationList, scaleAnimation));
            animationList.add(scaleAnimation);
        }

        exitDialog.setOnShowListener((DialogInterface dialogInterface) -> {
            AppGlobals.startIconAnimations(animationList, dialogInterface);
        });
        // A final copy for the lambda below; it is null when no gifts are shown.
        final PromoItem finalClickGiftItem = giftItem;
        // One handler serves all eight targets. It receives the clicked view together with the
        // five stars, the dialog, the featured gift and referrerMap.
        View.OnClickListener onClickListener = clickedView -> {
            AppGlobals.onGiftActionClicked(referrerMap, this, starImageView1, starImageView2, starImageView3, starImageView4, exitDialog, starImageView5, finalClickGiftItem, clickedView);
        };
        cancelRateButton.setOnClickListener(onClickListener);
        installButton.setOnClickListener(onClickListener);
        giftGroup.setOnClickListener(onClickListener);
        starImageView1.setOnClickListener(onClickListener);
        starImageView2.setOnClickListener(onClickListener);
        starImageView3.setOnClickListener(onClickListener);
        starImageView4.setOnClickListener(onClickListener);
        starImageView5.setOnClickListener(onClickListener);
        // Shown only after all listeners and animations are in place, so the show listener sees
        // the complete animation list.
        exitDialog.show();
    }

    /**
     * Handles the toggle, model and font buttons registered at the end of onCreate; any other view
     * id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hiding removes the bottom bar, the controls and, with promotion on, the gift strip.
            // Showing brings them back and first cancels a running flash, because the flash
            // animation ends at alpha 0.
            case R.id.iv_toggle:
                controlsHidden = !controlsHidden;
                if (controlsHidden) {
                    if (PromotionUtils.isPromotionEnabled(this) && giftLayout.getVisibility() == View.VISIBLE) {
                        giftLayout.setVisibility(View.GONE);
                    }
                    toggleButton.setImageResource(R.mipmap.icon_btn_hiddens);
                    bottomLayout.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.GONE);
                } else {
                    if (PromotionUtils.isPromotionEnabled(this) && giftLayout.getVisibility() == View.GONE) {
                        giftLayout.setVisibility(View.VISIBLE);
                    }
                    if (alphaAnimator != null) {
                        alphaAnimator.cancel();
                        controlsLayout.setAlpha(1f);
                        alphaAnimator = null;
                    }
                    controlsLayout.setVisibility(View.VISIBLE);
                    toggleButton.setImageResource(R.mipmap.icon_btn_show);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            // If InterstitialAdManager shows an ad, the runnable opens ModelActivity from the ad's
            // callback; otherwise ModelActivity opens at once. Either way the result comes back
            // through onActivityResult with requestCode.
            case R.id.iv_model:
                // On the ad path, settings are also reloaded and a playing video is stopped right
                // after the launch.
                Runnable runnable = () -> {
                    startActivityForResult(new Intent(this, ModelActivity.class), requestCode);
                    loadPreferences();
                    // The helper is null when the screen started on a color and the video was
                    // picked on the setup panel.
                    if (background > 8 && videoHelper != null) {
                        videoHelper.stopVideo(videoView);
                    }
                };
                if (!InterstitialAdManager.getInstance().showInterstitial(runnable::run)) {
                    startActivityForResult(new Intent(this, ModelActivity.class), requestCode);
                }
                break;
            // Opens the setup panel: the keyboard and the control bars are hidden, the panel is
            // expanded, and the font tab and, when requested, every setup tab are brought in line
            // with stored preferences.
            case R.id.iv_font:
                if (keyboardVisible) {
                    hideKeyboard(textInput);
                }
                bottomLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);

                if (PromotionUtils.isPromotionEnabled(this) && giftLayout.getVisibility() == View.VISIBLE) {
                    giftLayout.setVisibility(View.GONE);
                }
                // Expansion is requested only from COLLAPSED. With the keyboard up, it waits 500
                // ms after the hideKeyboard call above.
                final SlidingUpPanelLayout.PanelState slideState = slidingPanel.getPanelState();
                if (slideState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (keyboardVisible) {
                        new Handler().postDelayed(() -> {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }, 500);
                    } else {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }

                // The cast requires the font tab at index 1 of setupFragment.fragments, and
                // setupFragment must have been created in onCreate.
                final SetupFontFragment fontFragment = (SetupFontFragment) setupFragment.fragments.get(1);
                // The check uses the text currently shown on the banner, not the raw contents of
                // the input.
                final boolean fontApplicable = TextInputUtils.canUseCustomFonts(barrageTextView.getShowText());
                // One case restores the stored typeface and plain white icons; the other forces
                // the default typeface and tinted icons. locked tracks the current look, so
                // drawables are replaced only on a change.
                if (fontApplicable) {
                    // The stored typeface key falls back to TYPEFACE_DEFAULT when it is missing.
                    fontFragment.selectTypeface(preferences.getInt("preferences_show_text_typeface",
                            ScrollBarrageTextView.TYPEFACE_DEFAULT));
                    if (fontFragment.locked) {

                        fontFragment.typefaceIcon0.setImageDrawable(ViewUtils.tintDrawable(fontFragment.context.getResources().getDrawable(R.mipmap.icon_a_1), Color.WHITE));
                        fontFragment.typefaceIcon1.setImageDrawable(ViewUtils.tintDrawable(fontFragment.context.getResources().getDrawable(R.mipmap.icon_b_1), Color.WHITE));
                        fontFragment.typefaceIcon2.setImageDrawable(ViewUtils.tintDrawable(fontFragment.context.getResources().getDrawable(R.mipmap.icon_c_1), Color.WHITE));
                        fontFragment.typefaceIcon3.setImageDrawable(ViewUtils.tintDrawable(fontFragment.context.getResources().getDrawable(R.mipmap.icon_d_1), Color.WHITE));
                        fontFragment.typefaceIcon4.setImageDrawable(ViewUtils.tintDrawable(fontFragment.context.getResources().getDrawable(R.mipmap.icon_e_1), Color.WHITE));

                        fontFragment.locked = false;
                    }
                } else {

                    // For text that cannot use custom fonts, the default typeface is forced while
                    // the stored choice stays as it is.
                    fontFragment.selectTypeface(ScrollBarrageTextView.TYPEFACE_DEFAULT);
                    if (!fontFragment.locked) {
                        // IconTinter tints each of the five typeface icons with the same color
                        // resource id.
                        IconTinter.tint(fontFragment.context, 2131099880, fontFragment.context.getResources().getDrawable(R.mipmap.icon_a_1), fontFragment.typefaceIcon0);
                        IconTinter.tint(fontFragment.context, 2131099880, fontFragment.context.getResources().getDrawable(R.mipmap.icon_b_1), fontFragment.typefaceIcon1);
                        IconTinter.tint(fontFragment.context, 2131099880, fontFragment.context.getResources().getDrawable(R.mipmap.icon_c_1), fontFragment.typefaceIcon2);
                        IconTinter.tint(fontFragment.context, 2131099880, fontFragment.context.getResources().getDrawable(R.mipmap.icon_d_1), fontFragment.typefaceIcon3);
                        IconTinter.tint(fontFragment.context, 2131099880, fontFragment.context.getResources().getDrawable(R.mipmap.icon_e_1), fontFragment.typefaceIcon4);

                        fontFragment.locked = true;
                    }
                }

                // "preferences_refresh_fragment" asks for a one-time resync of every setup tab
                // from stored preferences. It is cleared after the loop, so the resync runs once
                // per request.
                boolean shouldCheck = preferences.getBoolean("preferences_refresh_fragment", false);
                if (shouldCheck) {
                    List<Fragment> fragments = setupFragment.fragments;
                    for (int position = 0; position < fragments.size(); position++) {
                        Fragment fragment = fragments.get(position);
                        // Each tab type reloads its own preferences from this context, then sets
                        // its controls to match.
                        if (fragment instanceof SetupScrollFragment) {
                            SetupScrollFragment tempFragment = (SetupScrollFragment) fragment;
                            tempFragment.loadPreferences(this);
                            // Exactly one direction button ends selected: DIRECTION_LEFT selects the
                            // default button, and any other stored direction selects the other
                            // button.
                            if (tempFragment.scrollDirection == ScrollBarrageTextView.DIRECTION_LEFT) {
                                if (!tempFragment.directionIcon1.isSelected()) {
                                    if (tempFragment.directionIcon3.isSelected()) {
                                        tempFragment.directionIcon3.setSelected(false);
                                    } else if (tempFragment.directionIcon2.isSelected()) {
                                        tempFragment.directionIcon2.setSelected(false);
                                    }
                                    // Speed options are enabled only when the selected direction
                                    // button actually changes.
                                    tempFragment.enableSpeedOptions();
                                    tempFragment.directionIcon1.setSelected(true);
                                }
                            } else if (!tempFragment.directionIcon2.isSelected()) {
                                if (tempFragment.directionIcon1.isSelected()) {
                                    tempFragment.directionIcon1.setSelected(false);
                                } else if (tempFragment.directionIcon3.isSelected()) {
                                    tempFragment.directionIcon3.setSelected(false);
                                }
                                tempFragment.enableSpeedOptions();
                                tempFragment.directionIcon2.setSelected(true);
                            }
                        } else if (fragment instanceof SetupFontFragment) {
                            SetupFontFragment tempFragment = (SetupFontFragment) fragment;
                            tempFragment.loadPreferences(this);
                            tempFragment.selectTypeface(tempFragment.typeface);
                            // Each of the four toggles (glow, flash, shadow, stroke) is set to its
                            // stored flag, and its selection changes only when it differs.
                            if (tempFragment.glowEnabled) {
                                if (!tempFragment.glowToggle.isSelected()) {
                                    tempFragment.glowToggle.setSelected(true);
                                }
                            } else {
                                if (tempFragment.glowToggle.isSelected()) {
                                    tempFragment.glowToggle.setSelected(false);
                                }
                            }

                            if (tempFragment.flashEnabled) {
                                if (!tempFragment.flashToggle.isSelected()) {
                                    tempFragment.flashToggle.setSelected(true);
                                }
                            } else {
                                if (tempFragment.flashToggle.isSelected()) {
                                    tempFragment.flashToggle.setSelected(false);
                                }
                            }

                            if (tempFragment.shadowEnabled) {
                                if (!tempFragment.shadowToggle.isSelected()) {
                                    tempFragment.shadowToggle.setSelected(true);
                                }
                            } else {
                                if (tempFragment.shadowToggle.isSelected()) {
                                    tempFragment.shadowToggle.setSelected(false);
                                }
                            }

                            if (tempFragment.strokeEnabled) {
                                if (!tempFragment.strokeToggle.isSelected()) {
                                    tempFragment.strokeToggle.setSelected(true);
                                }
                            } else {
                                if (tempFragment.strokeToggle.isSelected()) {
                                    tempFragment.strokeToggle.setSelected(false);
                                }
                            }
                            // The stored text color is selected again after the toggles.
                            tempFragment.selectTextColor(tempFragment.showTextColor);
                        } else if (fragment instanceof SetupBackgroundFragment) {
                            SetupBackgroundFragment tempFragment = (SetupBackgroundFragment) fragment;
                            tempFragment.loadPreferences(this);
                            // The background tab selects its saved background again.
                            tempFragment.updateSelection(tempFragment.savedShowBackground);
                        }
                    }
                    // apply writes in the background; the in-memory value is false at once, so a
                    // second tap skips the loop.
                    preferences.edit().putBoolean("preferences_refresh_fragment", false).apply();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: window flags, views, global promotion state,
     * preferences, panel and fragment, background, then listeners. loadPreferences must follow the
     * opening of "LED1", and updateBackground must follow both it and the view lookups.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and setContentView.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_u);


        // All view fields used by the other methods are looked up here, right after the layout is
        // set.
        giftLayout = findViewById(R.id.layout_gift);
        giftBadgeView = findViewById(R.id.gift_icon);
        toggleButton = findViewById(R.id.iv_toggle);
        modelButton = findViewById(R.id.iv_model);
        fontButton = findViewById(R.id.iv_font);
        clearButton = findViewById(R.id.iv_clear);
        backgroundView = findViewById(R.id.main_v_background);
        controlsLayout = findViewById(R.id.controls_layout);
        videoView = findViewById(R.id.videoview);
        touchView = findViewById(R.id.v_touch);
        bottomLayout = findViewById(R.id.ll_bottom);
        textInput = findViewById(R.id.et_input);
        barrageTextView = findViewById(R.id.main_tv_content);
        slidingPanel = findViewById(R.id.sliding_layout);

        List<String> euCountries;
        String country;
        String countrySuffix;


        // AppGlobals uses the default preference file. The open counter read here is the baseline
        // that onStart compares against.
        AppGlobals.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppGlobals.openTimes = AppGlobals.prefs.getInt("open_times", 0);

        // onStart picks startGifts at this index, or item 0 when the list has no more than this
        // many entries.
        AppGlobals.startIndex = 2;

        // Builds the remote list path from the device country. The target list is matched in lower
        // case and the EU list in upper case. If the target list held "br", a device in BR would
        // get "V3/br/ToolAppList.xml"; a country only in the EU list gets "V3/eu/ToolAppList.xml";
        // any other gets "V3/ToolAppList.xml".
        if (PromotionUtils.isPromotionEnabled(this)) {
            euCountries = Arrays.asList(getResources().getStringArray(net.fenvaro.promotionsdk.R.array.eu_country));
            country = Locale.getDefault().getCountry();
            if (new ArrayList<>(Arrays.asList(this.getResources().getStringArray(net.fenvaro.promotionsdk.R.array.target_country))).contains(country.toLowerCase())) {
                countrySuffix = country.toLowerCase();
            } else if (euCountries.contains(country.toUpperCase())) {
                countrySuffix = "eu";
            } else {
                countrySuffix = "";
            }
            AppGlobals.countryPath = countrySuffix;
            if (!TextUtils.isEmpty(countrySuffix)) {
                AppGlobals.countryPath = "/" + AppGlobals.countryPath;
                AppGlobals.appListPath = "V3" + AppGlobals.countryPath + "/ToolAppList.xml";
            } else {
                AppGlobals.countryPath = "";
                AppGlobals.appListPath = "V3/ToolAppList.xml";
            }
            // Icon and flash-image folders under the app's files directory, created when absent.
            // onStart later checks cached banner files in iconDir.
            AppGlobals.iconDir = getFilesDir() + "/icon/";
            AppGlobals.flashImageDir = getFilesDir() + "/flashimg/";
            File iconDir = new File(AppGlobals.iconDir);
            if (!iconDir.exists()) {
                iconDir.mkdirs();
            }
            File flashImgDir = new File(AppGlobals.flashImageDir);
            if (!flashImgDir.exists()) {
                flashImgDir.mkdirs();
            }
            AppGlobals.prefs.getInt("start_dialog_times", 0);
            // Restored here and saved back to preferences in onDestroy.
            AppGlobals.playIconIndex = AppGlobals.prefs.getInt("PLAY_ICON_INDEX", 0);
        }

        // Starts an update check, preloads ads after 300 ms, and requests the app list; this
        // activity, an AdDataListener, is passed along, and gift updates arrive in
        // onAdDataUpdated.
        AppGlobals.updateManager = new UpdateManager();
        AppGlobals.updateManager.checkForUpdate(this);
        new Handler().postDelayed(() -> {
            AppGlobals.preloadAds(this);
        }, 300);

        AppGlobals.requestAppList(getApplication(), getFilesDir().getPath(), this);

        // The app's own settings live in "LED1", apart from the default preferences used by
        // AppGlobals.
        preferences = getSharedPreferences("LED1", MODE_PRIVATE);

        // Fills background and showText, which updateBackground below relies on.
        loadPreferences();

        // Touch on the panel itself is off, so it opens only from the font button and closes from
        // code, as on a tap on the touch view.
        slidingPanel.setTouchEnabled(false);
        slidingPanel.addPanelSlideListener(this);
        // Make sure the setup panel starts collapsed
        new Handler().postDelayed(() -> {
            // If the first collapse request has not taken effect 100 ms later, it is requested
            // once more.
            if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(() -> {
                    if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }, 100L);
            }
        }, 100L);


        // The setup container is sized to half the display height. Without a screen size, no
        // fragment is created and setupFragment stays null.
        Point size = ViewUtils.getScreenSize(this);


        if (size != null) {
            int displayHeight = size.y;
            FrameLayout setupContainer = findViewById(R.id.setup_layout_container);
            SlidingUpPanelLayout.LayoutParams layoutParams = (SlidingUpPanelLayout.LayoutParams) setupContainer.getLayoutParams();
            layoutParams.height = displayHeight / 2;
            setupContainer.setLayoutParams(layoutParams);

            // Fragments the system restored after a recreation are removed, each in its own
            // transaction that allows state loss, so only the new SetupFragment remains.
            List<Fragment> oldFragments = getSupportFragmentManager().getFragments();
            if (oldFragments != null) {
                for (int i = 0; i < oldFragments.size(); i++) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(oldFragments.get(i));
                    transaction.commitAllowingStateLoss();
                }
            }


            setupFragment = new SetupFragment();


            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Added with an empty tag into the half-height container.
            transaction.add(R.id.setup_layout_container, setupFragment, "");
            transaction.commit();
        }


        // Runs after loadPreferences and the view lookups, since it needs both.
        updateBackground();


        View contentView = getWindow().getDecorView();

        // Detects the soft keyboard by changes of the visible window height
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            // The first layout only records a baseline. A shrink of more than 200 px marks the
            // keyboard as shown; a growth of more than 200 px marks it hidden and hides the system
            // bars again. Example: baseline 2000, a frame of 1200 gives diff 800, so
            // keyboardVisible becomes true and 1200 becomes the baseline; a later 2000 is 800
            // taller, so it becomes false.
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            int screenHeight = r.height();

            if (lastHeight == 0) {
                lastHeight = screenHeight;
                return;
            }
            int diff = lastHeight - screenHeight;

            if (diff > 200) {
                keyboardVisible = true;
                lastHeight = screenHeight;
            } else if ((screenHeight - lastHeight) > 200) {
                keyboardVisible = false;
                lastHeight = screenHeight;
                hideSystemUi();
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);


        // The banner shows the input text, or a fixed string resource when the input is empty; the
        // clear button is visible only when there is text.
        String inputText = textInput.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            barrageTextView.setShowText(getString(2131756199));
            clearButton.setVisibility(View.GONE);
        } else {
            barrageTextView.setShowText(inputText);
            clearButton.setVisibility(View.VISIBLE);
        }
        // The banner's typeface is applied from the "LED1" preferences.
        TextInputUtils.applyTypeface(barrageTextView, preferences, true);
        clearButton.setOnClickListener(view -> TextInputUtils.clearText(textInput, view));
        // The watcher keeps the banner and the clear button in step with each edit.
        textInput.addTextChangedListener(new BarrageTextWatcher(barrageTextView, this, clearButton, preferences));


        // While the setup panel is open, any touch on the banner area only collapses it and is
        // consumed.
        touchView.setOnTouchListener((view, motionEvent) -> {
            if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return true;
            }

            // Only ACTION_UP sets upX and upY and reaches the tap test below, which passes for an up
            // event within 10 px of the down point.
            float upX = 0;
            float upY = 0;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = motionEvent.getRawX();
                    touchDownY = motionEvent.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    upX = motionEvent.getRawX();
                    upY = motionEvent.getRawY();
                    break;
                default:
                    return true;
            }
            float deltaX = touchDownX - upX;
            float deltaY = touchDownY - upY;
            // A tap (no drag) toggles or flashes the controls
            if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                // With the keyboard up, a tap only hides it. With the controls hidden, a tap
                // flashes them at most once per 3000 ms; otherwise it toggles the bottom bar,
                // controls and gift strip together.
                if (!keyboardVisible) {
                    if (controlsHidden) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastFlashTime > 3000) {
                            controlsLayout.setVisibility(View.VISIBLE);
                            if (alphaAnimator == null) {
                                // Seven keyframes over 3000 ms give six steps of 500 ms: a fade in
                                // over the first 500 ms, fully opaque until 2500 ms, then a fade
                                // out over the last 500 ms.
                                alphaAnimator = ObjectAnimator.ofFloat(controlsLayout, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 0f);
                                alphaAnimator.setDuration(3000);
                                // The animator is kept and started again on later flashes; the
                                // toggle button cancels it and sets it to null.
                                alphaAnimator.addListener(new FlashAnimatorListener(this));
                            }
                            alphaAnimator.start();
                            lastFlashTime = currentTime;
                        }
                    } else {
                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            if (PromotionUtils.isPromotionEnabled(this) && giftLayout.getVisibility() == View.VISIBLE) {
                                giftLayout.setVisibility(View.GONE);
                            }
                            controlsLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            if (PromotionUtils.isPromotionEnabled(this) && giftLayout.getVisibility() == View.GONE) {
                                giftLayout.setVisibility(View.VISIBLE);
                            }
                            controlsLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    hideKeyboard(textInput);
                }
            }
            return true;
        });


        // The activity's own onClick tells the three buttons apart by view id.
        toggleButton.setOnClickListener(this);
        modelButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);

    }

    /**
     * Saves the play icon index, resets the static promotion and ad state held in AppGlobals and
     * InterstitialAdManager, then releases the video, panel and banner and sets those fields to
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Static flags are reset so a later onStart or onResume does not act on stale dialog or
        // leaving state.
        AppGlobals.running = false;

        // playIconIndex goes back to "PLAY_ICON_INDEX", where onCreate reads it on the next
        // launch.
        if (AppGlobals.prefs != null) {
            AppGlobals.prefs.edit().putInt("PLAY_ICON_INDEX", AppGlobals.playIconIndex).apply();
        }
        AppGlobals.leaving = false;
        AppGlobals.startDialogShown = false;

        // The app list, inside-ad items and start gifts are cleared. Resetting startCount means
        // the next process start counts from 1, so no startup dialog appears on its first start.
        AppGlobals.updateAppList(null);
        AppGlobals.insideAdsItems = null;
        AppGlobals.updateAppList(null);
        AppGlobals.startGifts = null;
        AppGlobals.startCount = 0;

        if (AppGlobals.updateManager != null) {
            AppGlobals.updateManager = null;
        }
        // The interstitial, its callback and the shared instance field are set to null.
        InterstitialAdManager adManager = InterstitialAdManager.getInstance();
        if (adManager.interstitialAd != null) {
            adManager.interstitialAd = null;
        }
        if (adManager.callback != null) {
            adManager.callback = null;
        }
        InterstitialAdManager.instance = null;

        // The video is stopped and its listeners detached before the view and helper references
        // are dropped.
        if (videoHelper != null) {
            videoHelper.stopVideo(videoView);
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
            videoHelper = null;
        }
        // The panel is collapsed, this listener removed and its children removed before the field
        // is cleared.
        if (slidingPanel != null) {
            if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            slidingPanel.removePanelSlideListener(this);
            slidingPanel.removeAllViews();
            slidingPanel = null;
        }
        // A null banner makes a pending resume task return without acting.
        if (barrageTextView != null) {
            barrageTextView.clearAnimation();
            barrageTextView = null;
        }
    }

    /**
     * Saves the typed text and stops scrolling while the screen is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Writes only when the input differs from showText, then updates showText to match.
        if (!showText.equals(textInput.getText().toString())) {
            preferences.edit().putString("preferences_show_text",
                    textInput.getText().toString()).apply();
            showText = textInput.getText().toString();
        }

        // Stop scrolling while paused; restored in onResume
        if (barrageTextView != null) {
            // For any stored direction other than DIRECTION_STATIC, the banner is made static and
            // hidden, and pendingScrollRestore records that onResume must restart it.
            int direction = preferences.getInt("preferences_scroll_direction", ScrollBarrageTextView.DIRECTION_LEFT);
            if (direction != ScrollBarrageTextView.DIRECTION_STATIC) {
                barrageTextView.setScrollAnimation(ScrollBarrageTextView.DIRECTION_STATIC);
                barrageTextView.setVisibility(View.GONE);
                if (!pendingScrollRestore) {
                    pendingScrollRestore = true;
                }
            }
        }

        // Closes the analytics session that onResume opens.
        MobclickAgent.onPause(this);
    }

    /**
     * Refreshes the gift badge and gifts, shows the leaving popup after an interstitial from back
     * press, and restarts scrolling that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The badge is refreshed only with promotion on, a non-empty gift list and a badge view
        // still held.
        if (PromotionUtils.isPromotionEnabled(this)) {
            if (AppGlobals.giftList != null && !AppGlobals.giftList.isEmpty()) {
                if (giftBadgeView != null) {
                    giftBadgeView.refreshBadge();
                }
            }
        }

        if (AppGlobals.giftList != null) {
            AppGlobals.refreshGifts(this);
        }

        // AppGlobals.leaving is set when back press showed an interstitial. On return, a popup
        // naming this app appears at top-start and a posted task dismisses it after 1500 ms. Any
        // exception, such as a failed package lookup, skips the popup.
        if (AppGlobals.leaving) {
            try {
                if (!isFinishing()) {
                    PopupWindow popupWindow = AppGlobals.createLeavingPopup(this,
                            "You're leaving " + getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).applicationInfo
                                    .loadLabel(getPackageManager()).toString());
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, 0);
                    popupWindow.setOnDismissListener(new LeavingDismissListener(this));
                    Handler handler = new Handler();
                    handler.postDelayed(new PopupDismissTask(popupWindow, handler), 1500);
                }
            } catch (Exception ex) {
            }

        }

        // Scrolling resumes 500 ms after resume. Directions other than DIRECTION_LEFT and
        // DIRECTION_RIGHT leave it as set in onPause.
        if (pendingScrollRestore && barrageTextView != null) {
            // The direction is read now and captured by the task, so a change within the 500 ms is
            // not seen.
            int direction = preferences.getInt("preferences_scroll_direction",
                    ScrollBarrageTextView.DIRECTION_LEFT);

            new Handler().postDelayed(() -> {
                // A screen destroyed within the 500 ms has dropped its banner.
                if (barrageTextView == null) return;
                barrageTextView.setVisibility(View.VISIBLE);
                if (direction == ScrollBarrageTextView.DIRECTION_LEFT) {
                    barrageTextView.setScrollAnimation(ScrollBarrageTextView.DIRECTION_LEFT);
                } else if (direction == ScrollBarrageTextView.DIRECTION_RIGHT) {
                    barrageTextView.setScrollAnimation(ScrollBarrageTextView.DIRECTION_RIGHT);
                }
                // The flag is cleared only after the task has run, so a pause within the 500 ms
                // keeps it set.
                pendingScrollRestore = false;
            }, 500);
        }

        // Opens the analytics session that onPause closes.
        MobclickAgent.onResume(this);
    }

    /**
     * On each start under an AbstractApplication, counts the start and may show a startup dialog
     * for one gift app that is not installed. A change of target gift resets the open counters.
     * The dialog appears only when openTimes is even and below 10, from the second start on, and
     * only when the chosen banner file is already cached; otherwise openTimes is reset to 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getApplication() instanceof AbstractApplication) {

            // Counts starts within this process; onDestroy resets it to 0.
            AppGlobals.startCount++;

            PromoItem targetGift;

            if (AppGlobals.startGifts != null
                    && !AppGlobals.startGifts.isEmpty()
                    && PromotionUtils.isPromotionEnabled(this)
                    && !AppGlobals.startDialogShown
                    && !AppGlobals.leaving) {
                // With startIndex 2, a list of two gifts gives size 2 <= 2 and so item 0, while a
                // list of three gives item 2.
                if (AppGlobals.startGifts.size() <= AppGlobals.startIndex) {
                    targetGift = AppGlobals.startGifts.get(0);
                } else {
                    targetGift = AppGlobals.startGifts.get(AppGlobals.startIndex);
                }

                // A gift needs a package name and must not be installed yet.
                if (targetGift != null && !TextUtils.isEmpty(targetGift.packageName)) {
                    if (!PlayStoreUtils.isAppInstalled(this, targetGift.packageName)) {
                        if (AppGlobals.prefs == null) {
                            AppGlobals.prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        }
                        // A new target package resets open_times, start_dialog_times and the
                        // in-memory counter, then records the package.
                        if (!targetGift.packageName.equals(AppGlobals.prefs.getString("start_dialog_packagename", ""))) {
                            AppGlobals.openTimes = 0;
                            AppGlobals.prefs.edit().putInt("open_times", 0).apply();
                            AppGlobals.prefs.edit().putInt("start_dialog_times", AppGlobals.openTimes).apply();
                            AppGlobals.prefs.edit().putString("start_dialog_packagename", targetGift.packageName).apply();
                        }
                        // open_times is written as openTimes + 1 unless it already holds that
                        // value, so it rises at most once per process. Example: openTimes 4 and
                        // stored 4 gives 0, so 5 is written; on the next start stored 5 minus 4 is
                        // 1, so nothing is written.
                        if (AppGlobals.prefs.getInt("open_times", 0) - AppGlobals.openTimes != 1) {
                            AppGlobals.prefs.edit().putInt("open_times", AppGlobals.openTimes + 1).apply();
                        }

                        // Even values below 10 pass: 0, 2, 4, 6 and 8; 1, 3, and 10 or more do
                        // not. startCount must be at least 2, so the first start in a process
                        // never shows the dialog.
                        boolean openTimesCheck = AppGlobals.openTimes < 10 && AppGlobals.openTimes % 2 == 0;
                        if (openTimesCheck && AppGlobals.startCount >= 2) {
                            // Pick a banner at random; the third slot means no banner
                            int selectedIndex;
                            boolean withoutBanner;
                            // Banner choice. With no banners the layout without a banner is used.
                            // With both banners the index is random in 0..1, or 0..2 when
                            // bannerUrl3 is set, and index 2 means no banner. With one banner,
                            // index 1 means no banner only when bannerUrl3 is set. The Random is
                            // seeded with the current time.
                            if (TextUtils.isEmpty(targetGift.bannerUrl) && TextUtils.isEmpty(targetGift.bannerUrl2)) {
                                // Both banner URLs are empty here, so bannerPath stays empty and
                                // is never downloaded.
                                selectedIndex = 0;
                                withoutBanner = true;
                            } else if (!TextUtils.isEmpty(targetGift.bannerUrl) && !TextUtils.isEmpty(targetGift.bannerUrl2)) {
                                boolean[] flags = {false, false, !TextUtils.isEmpty(targetGift.bannerUrl3)};
                                selectedIndex = new Random(System.currentTimeMillis()).nextInt(TextUtils.isEmpty(targetGift.bannerUrl3) ? 2 : 3);
                                withoutBanner = flags[selectedIndex];
                            } else {
                                boolean[] flags = {false, !TextUtils.isEmpty(targetGift.bannerUrl3)};
                                selectedIndex = new Random(System.currentTimeMillis()).nextInt(2);
                                withoutBanner = flags[selectedIndex];
                            }
                            // The layout with a banner takes 0.96 of the width and the one without
                            // takes 0.9. The dialog closes with back but not with a touch outside.
                            BaseDialog.Builder builder = new BaseDialog.Builder(this, 0);
                            int layoutResId = withoutBanner ? net.fenvaro.promotionsdk.R.layout.layout_dialog_start_up_without_banner : net.fenvaro.promotionsdk.R.layout.layout_dialog_start_up;
                            builder.contentView = LayoutInflater.from(builder.contextRef.get()).inflate(layoutResId, null);
                            builder.widthRatio = withoutBanner ? 0.9f : 0.96f;
                            builder.cancelable = true;
                            builder.canceledOnTouchOutside = false;
                            BaseDialog dialog = new BaseDialog(builder, builder.themeResId);

                            TextView titleView = dialog.contentView.findViewById(net.fenvaro.promotionsdk.R.id.tv_title);
                            TextView textView = dialog.contentView.findViewById(net.fenvaro.promotionsdk.R.id.tv_description);
                            Map<String, String> map = GiftConfig.getTitleMap(this);
                            GiftConfig.setTitle(titleView, map, targetGift.title, targetGift.title);
                            GiftConfig.setDescription(textView, GiftConfig.getDescriptionMap(this), targetGift.shortDescription, targetGift.description);
                            // Default cached banner name inside iconDir. The check further down
                            // uses it unless a banner slot is chosen.
                            String bannerImgPath = targetGift.packageName + ".icon_bannerPath";
                            String bannerPath = targetGift.bannerUrl;
                            if (!withoutBanner) {
                                // Slot 0 pairs bannerUrl with "<package>.icon_bannerPath" and slot
                                // 1 pairs bannerUrl2 with "<package>.icon_bannerPath2".
                                String[] bannerPaths = new String[]{bannerPath, targetGift.bannerUrl2};
                                String[] bannerImgPaths = new String[]{
                                        targetGift.packageName + ".icon_bannerPath",
                                        targetGift.packageName + ".icon_bannerPath2"};

                                // If the chosen slot has no path, the other slot is used. For
                                // example, with only bannerUrl2 set and index 0, this moves to
                                // index 1. Index 2 never reaches here, because it always sets
                                // withoutBanner.
                                if (TextUtils.isEmpty(bannerPaths[selectedIndex])) {
                                    // The swap goes 0 to 1 or 1 to 0, so the index stays within
                                    // the two slots.
                                    if (selectedIndex == 0) {
                                        selectedIndex++;
                                    } else {
                                        selectedIndex--;
                                    }
                                }
                                bannerPath = bannerPaths[selectedIndex];
                                bannerImgPath = bannerImgPaths[selectedIndex];
                            }

                            // The dialog is shown only when the chosen banner file is already
                            // cached in iconDir; otherwise openTimes is reset to 0 and nothing
                            // appears. With a cached file, the icon is downloaded to
                            // iconDir/<package> and, for banner layouts, the banner to its cached
                            // path, and each callback is given the dialog.
                            if (!new File(AppGlobals.iconDir + bannerImgPath).exists()) {
                                AppGlobals.openTimes = 0;
                            } else {
                                String dstPath = AppGlobals.iconDir + targetGift.packageName;
                                ImageDownloader.download(targetGift.iconUrl, dstPath, new IconDownloadCallback(dialog));

                                if (!withoutBanner) {
                                    ImageDownloader.download(bannerPath, AppGlobals.iconDir + bannerImgPath, new BannerDownloadCallback(dialog));
                                }
                                // startDialogShown blocks further startup dialogs until onDestroy
                                // clears it.
                                if (!(isFinishing())) {
                                    dialog.show();
                                    AppGlobals.startDialogShown = true;
                                }
                                // One listener serves close, the ad area, install and, for banner
                                // layouts, the cover image; it receives the chosen banner path and
                                // layout type.
                                StartDialogClickListener listener = new StartDialogClickListener(dialog, bannerPath, targetGift, withoutBanner, this);

                                dialog.setClickListener(net.fenvaro.promotionsdk.R.id.iv_close, listener);
                                dialog.setClickListener(net.fenvaro.promotionsdk.R.id.rl_ad, listener);
                                dialog.setClickListener(net.fenvaro.promotionsdk.R.id.btn_install, listener);
                                if (!withoutBanner) {
                                    dialog.setClickListener(net.fenvaro.promotionsdk.R.id.iv_cover, listener);
                                }

                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Each focus change, for example after a dialog or the keyboard, hides the system bars again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
    }

    /**
     * Reads the two values this screen keeps from "LED1": background, which defaults to
     * backgroundColor8, and showText, which defaults to empty. It does not apply them; callers run
     * updateBackground for that.
     */
    public final void loadPreferences() {
        background = preferences.getInt("preferences_show_background", ScrollBarrageTextView.backgroundColor8);
        showText = preferences.getString("preferences_show_text", "");
    }

    /**
     * Not needed here; only state changes are handled.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    /**
     * Reads the panel's current state, not newState. When collapsed, the bottom bar, the controls
     * and, with promotion on, the gift strip come back, which undoes the hiding done by the font
     * button.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            bottomLayout.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
            if (PromotionUtils.isPromotionEnabled(this) && giftLayout.getVisibility() == View.GONE) {
                giftLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the soft keyboard through the input's window token and does nothing if the input
     * service is unavailable. keyboardVisible is left as it is here; the layout listener in
     * onCreate updates it once the visible frame grows.
     */
    public final void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
