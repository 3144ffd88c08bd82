/*
 * Builds the settings screen and handles its menu taps. onCreate colours the system bars and binds
 * the menu rows. When promotion is on and gifts are not disabled, it shows a rotating gift icon
 * and looks up the gift-count badge. It then puts a banner ad into a container made in code.
 * onResume refreshes the badge from AppGlobals, and onDestroy releases the ad and the gift view.
 * Every bound row sends its tap to one onClick, which picks the action by view id.
 */
package jaltelor.ledbanner.ledscreen.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import ads.AdManager;

import display.WindowParamsHelper;

import exception.RateParamsException;

import java.util.concurrent.TimeUnit;

import jaltelor.ledbanner.ledscreen.R;

import listener.GiftClickListener;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.utils.LifecycleUtils;
import net.fenvaro.android.xmlparser.utils.PromotionUtils;
import net.fenvaro.android.xmlparser.widget.dialog.RateDialog;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import promotion.AppGlobals;

import config.AppConfig;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public GiftSwitchView giftCover;
    public LinearLayout shareAppLayout;
    public LinearLayout rateLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout recommendLayout;
    public LinearLayout versionLayout;
    public LinearLayout privacyLayout;
    public FrameLayout googleAdLayout;
    /**
     * Made in code inside googleAdLayout rather than inflated; the same instance is passed to
     * AdManager for loading and again for release in onDestroy.
     */
    public LinearLayout adContainer;
    /**
     * Stays null unless the promotion branch of onCreate ran, which is why onResume checks it
     * before use.
     */
    public TextView adBadge;


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The window is set up before super.onCreate and setContentView. Clearing translucent
        // navigation and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both required for the two
        // bar colours below to take effect. The layout flags let content extend behind the status
        // and navigation bars.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.model_bg));
        window.setNavigationBarColor(getResources().getColor(R.color.model_selected_bg));

        // On API 28 and later the attributes are edited by WindowParamsHelper and written back
        // with setAttributes, so the window picks up the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            WindowParamsHelper.apply(params);
            this.getWindow().setAttributes(params);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // These lookups only succeed after setContentView; before it they would return null and
        // the listener setup below would crash.
        ivBack = (ImageView) findViewById(R.id.setting_iv_back);
        // This id comes from another package's R class, so activity_setting must contain that view
        // for giftCover to be non-null.
        giftCover = (GiftSwitchView) findViewById(net.fenvaro.promotionsdk.R.id.iv_gift_cover);
        googleAdLayout = (FrameLayout) findViewById(R.id.setting_fl_google_ad);
        shareAppLayout = (LinearLayout) findViewById(R.id.setting_ll_share_app);
        rateLayout = (LinearLayout) findViewById(R.id.setting_ll_rate_for_us);
        feedbackLayout = (LinearLayout) findViewById(R.id.setting_ll_feedback);
        recommendLayout = (LinearLayout) findViewById(R.id.setting_ll_recommend);
        versionLayout = (LinearLayout) findViewById(R.id.setting_ll_version);
        privacyLayout = (LinearLayout) findViewById(R.id.setting_ll_privacy_policy);

        if (PromotionUtils.isPromotionEnabled(this) && !AppGlobals.isGiftDisabled()) {
            giftCover.setVisibility(View.VISIBLE);
            // Start the gift rotation unless it is already scheduled
            if (!isFinishing() && giftCover != null && (giftCover.executor == null
                    || giftCover.future == null || giftCover.future.isCancelled()
                    || giftCover.executor.isShutdown())) {
                // The gift list is handed over before scheduling, so the first run of switchTask
                // already has data.
                giftCover.setGift(AppGlobals.giftList);
                // A scheduling failure is printed and swallowed, so the click listener below is
                // still attached.
                try {
                    if (!giftCover.executor.isShutdown()) {
                        // An initial delay of 0 runs the first switch at once, then repeats every
                        // switchPeriod milliseconds. The stored future is what the condition above
                        // checks to avoid scheduling twice.
                        giftCover.future = giftCover.executor.scheduleAtFixedRate(giftCover.switchTask, 0L, giftCover.switchPeriod, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                giftCover.setOnClickListener(new GiftClickListener(giftCover, this, 1));
            }
            adBadge = (TextView) findViewById(R.id.setting_tv_ad_badge);
        } else {
            giftCover.setVisibility(View.GONE);
        }

        // The container fills the parent's width and wraps its height, and it is attached to
        // googleAdLayout before the ad load so the banner has a parent in the layout.
        adContainer = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(layoutParams);
        googleAdLayout.addView(adContainer);
        AdManager.getInstance(getApplication()).loadBannerAd(this, adContainer, "", -1, null);
        LifecycleUtils.observe(getLifecycle(), googleAdLayout);

        // Every row shares this activity as its listener, so onClick must handle each of these
        // ids.
        ivBack.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each field is nulled after cleanup, so these null checks skip work already done.
        if (adContainer != null) {
            AdManager.getInstance(getApplication()).releaseAd(adContainer, 205);
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (googleAdLayout != null) {
            googleAdLayout.removeAllViews();
            googleAdLayout = null;
        }
        if (giftCover != null) {
            giftCover.release();
        }
    }

    /**
     * The badge is refreshed on every resume so that count changes made on other screens appear.
     * For example, a new-gift count of 3 shows "3"; a count of 0, or gifts disabled, hides the
     * badge.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (PromotionUtils.isPromotionEnabled(this)) {
            if (adBadge != null) {
                if (AppGlobals.isGiftDisabled() || AppGlobals.getNewGiftCount() <= 0) {
                    adBadge.setVisibility(View.GONE);
                } else {
                    adBadge.setText(String.valueOf(AppGlobals.getNewGiftCount()));
                    adBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one by one; a tap on a view not listed here does nothing.
        if (v.getId() == R.id.setting_iv_back) {
            finish();
        } else if (v.getId() == R.id.setting_ll_feedback) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("ui_mode", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_ll_version) {
            // Each tap creates a fresh UpdateManager and starts an in-app update check from this
            // activity.
            new UpdateManager().checkInAppUpdate(this);
        } else if (v.getId() == R.id.setting_ll_share_app) {
            // Sends the store link as plain text through a chooser with no title, so the system
            // picker is shown on every tap.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=jaltelor.ledbanner.ledscreen");
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, null));
        } else if (v.getId() == R.id.setting_ll_recommend) {
            startActivity(new Intent(this, GiftWithGameActivity.class));
        } else if (v.getId() == R.id.setting_ll_rate_for_us) {
            // Both values default to empty strings when the application is not an
            // AbstractApplication. Otherwise a null package name or an empty email throws
            // RateParamsException and no dialog opens; an empty package name with an email is
            // accepted.
            Application application = getApplication();
            String packageName = "";
            String email = "";
            if (application instanceof AbstractApplication) {
                AppConfig rateParams = ((AbstractApplication) application).rateParams();
                if (rateParams.packageName == null || TextUtils.isEmpty(rateParams.email)) {
                    throw new RateParamsException("AbstractApplication.rateParams()\u4e0d\u80fd\u8fd4\u56de\u7a7a\u3002\u8fd4\u56de<\u5305\u540d,\u90ae\u7bb1>\u6216<\"\",\u90ae\u7bb1>\u3002", 1);
                }
                packageName = rateParams.packageName;
                email = rateParams.email;
            }

            // The global flag is set before the dialog is shown, so other code sees the dialog as
            // opened from this point.
            AppGlobals.rateDialogOpened = true;
            RateDialog.showRateDialog(getSupportFragmentManager(), email, packageName);
        } else if (v.getId() == R.id.setting_ll_privacy_policy) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            // The extra is added only for a non-empty URL; PrivacyActivity is started either way.
            String privacyUrl = "https://privacy.example/policy";
            if (!TextUtils.isEmpty(privacyUrl)) {
                intent.putExtra("privacy_url", privacyUrl);
            }
            startActivity(intent);
        }
    }
}
