/*
 * Hosts the online game center as a web page inside a WebView and links that page to native
 * toolbar, system bar, orientation, store-launch and ad features. onCreate sets up an edge-to-edge
 * window and a spinning loading drawable. When ads are allowed it also creates a banner and starts
 * an interstitial load. It then loads the page with a JavaScript bridge whose calls land in
 * webBridgeListener. When the page finishes loading, the spinner is hidden, the WebView is shown,
 * and the page is told the top inset and, if the intent carried one, which game to play. Native
 * results go back to the page through evaluateJavascript calls, and onDestroy tears down the
 * drawable, banner and WebView.
 */
package com.fenvaro.promotiongame.ui;

import common.util.GameUtils;
import promo.sdk.web.utils.JsCallbacks;
import promo.sdk.web.utils.PrefsHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import gamecenter.web.bridge.core.WebBridge;
import gamecenter.web.bridge.core.WebBridgeHelper;
import gamecenter.web.bridge.core.WebBridgeListener;
import gamecenter.web.bridge.callback.RewardedLoadCallback;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import app.AdPolicyUtils;
import app.sdk.AdSdkInitializer;
import app.ads.InterstitialAdManager;
import app.ads.InterstitialLoadCallback;
import app.ads.RewardedAdManager;
import lib.ads.AdLoader;

import net.fenvaro.android.xmlparser.loading.StarBuilder;
import net.fenvaro.android.xmlparser.loading.ZLoadingDrawable;
import net.fenvaro.promotionsdk.R;

/**
 * Fields are public and shared between onCreate, the WebView client and the bridge listener;
 * webView is set to null in onDestroy, so later callbacks must check it before use.
 */
public class GameListActivity extends AppCompatActivity {

    public WebView webView;
    public FrameLayout adLayout;
    public Toolbar toolbar;
    public AppCompatImageView loadingImage;
    /**
     * Created in onCreate only if still null, started there and stopped in onDestroy.
     */
    public ZLoadingDrawable loadingDrawable;
    public AdView adView;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Calls super only above API 25, so on API 25 and lower any override configuration passed
        // in is dropped and the activity keeps its base configuration.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    @Override
    public void onBackPressed() {
        // Once the page has called onWebLoaded, back presses go to the page's onBackPressed
        // function instead of closing the activity, and the page must then call finishActivity to
        // leave. Before that, the default back behaviour applies.
        if (webBackEnabled) {
            webView.evaluateJavascript("javascript:onBackPressed()", JsCallbacks.EMPTY);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set to true only by onWebLoaded and never reset, so from then on the page owns back
     * navigation for the rest of the activity's life.
     */
    public boolean webBackEnabled = false;

    public ConsentInformation consentInformation;

    public RewardedAd rewardedAd;
    /**
     * Links the two rewarded callbacks: it is set when the reward is earned, then read and cleared
     * when the ad closes.
     */
    public boolean rewardEarned;
    public final RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdClosed() {
            super.onRewardedAdClosed();
            // Reports the outcome to the page and then resets the flag, so the next ad starts from
            // false; for example, closing an ad before any reward fires sends
            // VideoAdsFinish(false).
            GameListActivity.this.webView.evaluateJavascript("javascript:window.AdUtil.VideoAdsFinish(" + rewardEarned + ")", JsCallbacks.EMPTY);
            rewardEarned = false;
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            rewardEarned = true;
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_game_activity_game_list);

        // Draw edge to edge behind transparent system bars
        Window window = getWindow();
        View decorView = window.getDecorView();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar; the later
        // calls OR in more flags after reading the current visibility, so earlier flags are kept.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the status bar is transparent with dark icons; API 26 adds the same
            // for the navigation bar, and API 28 lets the window extend into short-edge display
            // cutouts.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                window.setNavigationBarColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(attributes);
                }
            }
        } else {
            // Below API 23 the light-bar flags do not exist, so both bars get a black tint with
            // alpha 33 of 255, about 13 percent.
            window.setStatusBarColor(Color.argb(33, 0, 0, 0));
            window.setNavigationBarColor(Color.argb(33, 0, 0, 0));
        }

        // Integer.MIN_VALUE marks that no game id was passed; any other value makes onPageFinished
        // ask the page to start that game.
        int gameId = getIntent().getIntExtra("com.fenvaro.promotiongame.ui.GameListActivity.GAME_ID", Integer.MIN_VALUE);
        // The WebView is built in code, added to the layout container and kept invisible until a
        // page finishes, so the loading drawable shows until then.
        webView = new WebView(this);
        adLayout = findViewById(R.id.layout_ad);
        toolbar = findViewById(R.id.toolbar);
        // The container that the WebView fills.
        FrameLayout webViewLayout = findViewById(R.id.layout_web_view);
        loadingImage = findViewById(R.id.iv_loading);

        this.webView.setVisibility(View.INVISIBLE);
        webViewLayout.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (null == loadingDrawable) {
            StarBuilder builder = new StarBuilder(this);
            loadingDrawable = new ZLoadingDrawable(builder);
        }
        loadingImage.setImageDrawable(loadingDrawable);
        loadingDrawable.start();

        consentInformation = ConsentInformation.getInstance(this);

        InterstitialAdManager.getInstance();
        ConsentStatus bannerConsentStatus = consentInformation.getConsentStatus();
        // The banner is created only when the app is neither ad-free nor ad-blocked; otherwise
        // adView stays null, which onDestroy checks before destroying it.
        if (!AdPolicyUtils.isAdFree(getApplicationContext()) && !AdPolicyUtils.isAdBlocked(getApplicationContext())) {
            Context applicationContext = getApplicationContext();
            AdSdkInitializer.initialize();
            adView = AdLoader.createBanner(applicationContext, adLayout, bannerConsentStatus, "", true, false, AdLoader.getBannerSize(this), null);
        } else {
            adView = null;
        }

        InterstitialAdManager adManager = InterstitialAdManager.getInstance();
        ConsentStatus interstitialConsentStatus = consentInformation.getConsentStatus();
        adManager.appContext = getApplicationContext();
        adManager.mAdShowInterval = 4;
        // Same ad gate as the banner; an exception while starting the interstitial load is printed
        // and ignored, so setup continues and the page still loads.
        if (!AdPolicyUtils.isAdFree(getApplicationContext()) && !AdPolicyUtils.isAdBlocked(getApplicationContext())) {
            try {
                Context applicationContext = getApplicationContext();
                AdSdkInitializer.initialize();
                AdLoader.loadInterstitial(applicationContext, interstitialConsentStatus, 2, "", true, true, new InterstitialLoadCallback(adManager));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setSupportActionBar(this.toolbar);
        // getSupportActionBar returns the toolbar that was just installed as the action bar, so
        // these calls configure that toolbar.
        getSupportActionBar().setTitle(R.string.promotion_game_online_game_center);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebBridge webBridge = new WebBridge();
        // Calls the page makes on the javaObject interface reach webBridgeListener through this
        // field, so every native action the page can trigger lives in that listener.
        webBridge.listener = webBridgeListener;

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage and database let the page keep state, wide viewport with overview mode fits
        // the page to the screen width, and JavaScript must be on for the bridge and the
        // evaluateJavascript calls.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        this.webView.addJavascriptInterface(webBridge, "javaObject");
        this.webView.loadUrl(GameUtils.serverUrl("https://arcade.example/h5game/menu/v2/index.html"));
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs on every page finish, not just the first, so the inset and any onPlay call
                // are sent again after each reload. The webView null check guards against the
                // field having been cleared by onDestroy.
                loadingImage.setVisibility(View.GONE);
                if (GameListActivity.this.webView != null) {
                    GameListActivity.this.webView.setVisibility(View.VISIBLE);

                    // Report the status bar height to the page only on devices with a notch
                    GameListActivity activity = GameListActivity.this;
                    // fringeHeight stays 0 below API 26 and on devices judged to have no notch;
                    // otherwise it becomes the status bar height in pixels, for example 24dp at
                    // density 3.0 gives 72.
                    int fringeHeight = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // hasNotch starts true and is cleared only when every check below says no:
                        // the property is not 1, getDisplayCutout is null, and the three vendor
                        // probes all report false. Any single positive result keeps it true.
                        boolean hasNotch = true;
                        int miuiNotch;
                        try {
                            Class<?> systemProperties = activity.getApplicationContext().getClassLoader()
                                    .loadClass("android.os.SystemProperties");
                            // Reads a system property by reflection because SystemProperties is a
                            // hidden platform class; any failure, including the class being
                            // absent, counts as 0.
                            miuiNotch = (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                                    .invoke(systemProperties, "ro.miui.notch", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            miuiNotch = 0;
                        }
                        if (miuiNotch != 1 && PrefsHelper.getDisplayCutout(activity) == null) {
                            boolean huaweiNotch;
                            try {
                                Class<?> notchSizeUtil = activity.getApplicationContext().getClassLoader()
                                        .loadClass("com.huawei.android.util.HwNotchSizeUtil");
                                // A missing class or method throws, and both catch clauses turn
                                // that into false, so the chain moves on to the next probe.
                                huaweiNotch = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
                            } catch (Exception e) {
                                e.printStackTrace();
                                huaweiNotch = false;
                            } catch (Throwable t) {
                                huaweiNotch = false;
                            }
                            if (!huaweiNotch) {
                                boolean oppoNotch;
                                try {
                                    oppoNotch = activity.getApplicationContext().getApplicationContext().getPackageManager()
                                            .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    oppoNotch = false;
                                }
                                if (!oppoNotch) {
                                    boolean vivoNotch;
                                    try {
                                        Class<?> ftFeature = activity.getApplicationContext().getClassLoader()
                                                .loadClass("android.util.FtFeature");
                                        vivoNotch = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class)
                                                .invoke(ftFeature, 32);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        vivoNotch = false;
                                    } catch (Throwable t) {
                                        vivoNotch = false;
                                    }
                                    // getDisplayCutout is checked a second time here; the device
                                    // is treated as notch-free only if it is still null and all
                                    // probes were negative.
                                    if (!vivoNotch && PrefsHelper.getDisplayCutout(activity) == null) {
                                        hasNotch = false;
                                    }
                                }
                            }
                        }
                        if (hasNotch) {
                            int identifier = activity.getResources()
                                    .getIdentifier("status_bar_height", "dimen", "android");
                            if (identifier > 0) {
                                fringeHeight = (int) activity.getResources().getDimension(identifier);
                            }
                        }
                    }
                    // The page always receives the height, even 0, before any onPlay call.
                    GameListActivity.this.webView.evaluateJavascript("javascript:GetFringeHeightCall(" + fringeHeight + ")", JsCallbacks.EMPTY);
                    if (gameId != Integer.MIN_VALUE) {
                        GameListActivity.this.webView.evaluateJavascript("javascript:onPlay(" + gameId + ")", JsCallbacks.EMPTY);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
        if (webView != null) {
            // Loads an empty document and clears history before destroying the WebView; setting
            // the field to null afterwards is what the null check in onPageFinished relies on.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        InterstitialAdManager.getInstance().onActivityDestroy(this, 5, true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key, so it is also forwarded to
        // the page once webBackEnabled is set; super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the page's bridge calls. Most handlers post their work with runOnUiThread because
     * they touch views, the WebView or ads, which WebView and view rules require on the main
     * thread.
     */
    public final WebBridgeListener webBridgeListener = new WebBridgeListener() {


        @Override
        public void finishActivity() {
            GameListActivity.this.finish();
        }

        @Override
        public void openGame(String packageName) {
            GameListActivity.this.runOnUiThread(() -> {
                Context context = GameListActivity.this;
                if (context != null) {
                    try {
                        if (!PrefsHelper.isGooglePlayInstalled(context)) {
                            PrefsHelper.openAppPage(context, packageName);
                        } else {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending")
                                    .setAction(Intent.ACTION_VIEW);
                            String marketUrl = "market://details?id=" + packageName;
                            String referrer = null;
                            intent.setData(TextUtils.isEmpty(referrer) ? Uri.parse(marketUrl)
                                    : Uri.parse(marketUrl + "&referrer=utm_source%3D" + referrer
                                    + "%26utm_medium%3Dclick_download"));
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void setToolbarHidden(boolean hidden) {
            GameListActivity.this.runOnUiThread(() -> {
                if (toolbar != null) {
                    toolbar.setVisibility(hidden ? View.GONE : View.VISIBLE);
                    // Toolbar visibility and system bar styling change together; the second
                    // argument is true when the toolbar is shown.
                    PrefsHelper.updateSystemBars(GameListActivity.this.getWindow(), !hidden);
                }
            });
        }

        @Override
        public void showRewardedAd() {
            GameListActivity.this.runOnUiThread(() -> {
                // Does nothing if no ad is loaded; the page can call notifyRewardedAdStatus first
                // to learn whether one is ready.
                if (rewardedAd != null && rewardedAd.isLoaded()) {
                    rewardedAd.show(GameListActivity.this, rewardedAdCallback);
                }
            });
        }

        @Override
        public void loadRewardedAd() {
            GameListActivity.this.runOnUiThread(() -> {
                // A new load starts only when there is no loaded ad, so repeated calls while one
                // is ready do nothing. loadAd's return value is stored at once, and
                // onRewardedAdLoaded may replace it later.
                if (rewardedAd == null || !rewardedAd.isLoaded()) {
                    InterstitialAdManager.getInstance();
                    rewardedAd = new RewardedAdManager(getApplicationContext(), consentInformation.getConsentStatus(), true, new RewardedLoadCallback(this)).loadAd();
                }
            });
        }

        @Override
        public void onRewardedAdLoaded(RewardedAd ad) {
            // after a fallback the ad that loaded is not the one loadAd() returned
            rewardedAd = ad;
        }

        @Override
        public void notifyRewardedAdStatus() {
            GameListActivity.this.runOnUiThread(() -> {
                // Tells the page true only when an ad is both present and loaded; a load still in
                // progress reports false.
                boolean videoAvailable = rewardedAd != null && rewardedAd.isLoaded();
                webView.evaluateJavascript("javascript:window.AdUtil.onVideoAdLoaded(" + videoAvailable + ")", JsCallbacks.EMPTY);
            });
        }

        @Override
        public void showInterstitialAd() {
            GameListActivity.this.runOnUiThread(() -> {
                // The callback given to showInterstitial waits 100 ms after it runs, then
                // re-applies the system bar style that matches the current toolbar visibility.
                InterstitialAdManager.getInstance().showInterstitial(() -> new Handler().postDelayed(() -> PrefsHelper.updateSystemBars(GameListActivity.this.getWindow(), toolbar.getVisibility() != View.GONE), 100));
            });
        }

        @Override
        public void onWebLoaded() {
            webBackEnabled = true;
        }

        @Override
        public void setOrientation(int orientation) {
            // An argument of 1 means landscape; every other value, such as 0 or 2, means portrait.
            runOnUiThread(() -> setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        }

        @Override
        public void onRefresh() {
            // This and the page lifecycle callbacks below are passed straight to WebBridgeHelper
            // together with this listener.
            WebBridgeHelper.onRefresh(this);
        }

        @Override
        public void onPageStart() {
            WebBridgeHelper.onPageStart(this);

        }

        @Override
        public void onPageEnd() {
            WebBridgeHelper.onPageEnd(this);

        }

        @Override
        public void onProgress(float progress) {
            WebBridgeHelper.onProgress(this, progress);

        }
    };
}
