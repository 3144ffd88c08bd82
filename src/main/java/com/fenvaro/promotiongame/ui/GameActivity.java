/*
 * Hosts an HTML5 game in a WebView, with a loading overlay, banner, interstitial and rewarded ads,
 * and an exit dialog that shows a second WebView listing other games. onCreate reads the Game from
 * the launching Intent, loads its URL and wires a JS bridge whose callbacks load and show ads and
 * hide the overlay once the game reports it has loaded. The current game can be replaced from two
 * places, a result from GameListActivity or a link clicked in the exit dialog's WebView. Both
 * paths assign the game field and then call startGame. The game field is shared state read by the
 * orientation, loading and analytics code, so it must be set before startGame or showLoading run.
 */
package com.fenvaro.promotiongame.ui;

import common.util.GameUtils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import game.ads.RewardLoadListener;
import game.bridge.GameJsCallback;
import game.bridge.GameJsInterface;

import com.fenvaro.promotiongame.vo.Game;
import com.fenvaro.promotiongame.widget.GameExitDialogBinder;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.umeng.analytics.MobclickAgent;

import app.ads.InterstitialAdManager;
import app.ads.RewardedAdManager;
import app.callback.ResultCallback;
import app.promotion.sdk.core.dialog.callback.DialogCallback;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.android.xmlparser.loading.StarBuilder;
import net.fenvaro.android.xmlparser.loading.ZLoadingDrawable;
import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.promotionsdk.R;

public class GameActivity extends AppCompatActivity {

    public FrameLayout adContainer;

    public ConstraintLayout loadingLayout;

    public AppCompatImageView iconView;

    public AppCompatImageView loadingView;

    /**
     * Consent state used when building banner and rewarded ads; set in onCreate, and
     * onConfigurationChanged copes with it still being null.
     */
    public ConsentInformation consentInfo;
    public AdView bannerAd;
    /**
     * Latest rewarded ad; replaced when onRewardedAdLoaded reports the instance that actually
     * loaded, and shown only once isLoaded is true.
     */
    public RewardedAd rewardedAd;

    // loading view drawable
    public ZLoadingDrawable loadingDrawable;

    // game webview
    public WebView gameWebView;

    // preload webview
    public WebView preloadWebView;

    // js bridge
    public GameJsInterface jsBridge;

    // exit game dialog
    public CommonDialog exitDialog;

    // selected game
    public Game game;

    /**
     * Set when the user earns a reward, passed to the game as the argument of
     * AdUtil.VideoAdsFinish when the ad closes, then cleared for the next ad.
     */
    public boolean rewardEarned;
    /**
     * Set when back is pressed during loading, so a later onGameLoaded does not show an
     * interstitial for an activity that is finishing.
     */
    public boolean backPressed;

    /**
     * Analytics parameter maps reused across events; each put overwrites its single key, so every
     * event sends only the latest title.
     */
    public Map<String, String> gameEventParams;
    public Map<String, String> topGameEventParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_game_activity_game_loading);
        // The same extra key carries the chosen game back in onActivityResult. A missing Game ends
        // the activity before any view or ad is set up, which every later method relies on.
        game = getIntent().getParcelableExtra("com.fenvaro.promotiongame.ui.GameActivity.GAME");
        if (game == null) {
            finish();
            return;
        }

        gameEventParams = new HashMap<>();
        topGameEventParams = new HashMap<>();
        if (game.getOrientation() == Game.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        iconView = findViewById(R.id.iv_icon);
        loadingView = findViewById(R.id.iv_loading);
        adContainer = findViewById(R.id.layout_ad);
        loadingLayout = findViewById(R.id.layout_loading);
        gameWebView = findViewById(R.id.wv_game);

        consentInfo = ConsentInformation.getInstance(getApplicationContext());

        // Built with the consent status read just above, and rebuilt on every configuration
        // change.
        bannerAd = InterstitialAdManager.getInstance().createBannerAd(this, adContainer, consentInfo.getConsentStatus());
        showLoading();

        // For game loading
        jsBridge = new GameJsInterface();
        // One bridge and one callback serve both WebViews, so script in either page can trigger ad
        // loading or signal that a game has loaded.
        jsBridge.callback = gameCallback;

        WebSettings webSettings = gameWebView.getSettings();
        // Game pages prefer cached content; the preload view below uses the default cache mode
        // instead.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        GameUtils.setJavaScriptEnable(webSettings);
        gameWebView.loadUrl(game.getUrl());
        // Exposed to page scripts as the global object javaObject.
        gameWebView.addJavascriptInterface(jsBridge, "javaObject");
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) return true;
                // Any navigation away from the game's own URL is cancelled and opens the game list
                // for a result with request code 10, handled in onActivityResult.
                if (!TextUtils.equals(game.getUrl(), url)) {
                    Intent intent = new Intent(GameActivity.this, GameListActivity.class);
                    startActivityForResult(intent, 10);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        gameWebView.setWebChromeClient(new WebChromeClient());

        // For game preloading
        preloadWebView = new WebView(getApplicationContext());
        WebSettings settings = preloadWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        GameUtils.setJavaScriptEnable(settings);
        preloadWebView.addJavascriptInterface(jsBridge, "javaObject");
        preloadWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) return true;
                // Navigation to the list page itself loads normally; any other URL is treated as a
                // game the user picked from the list.
                if (TextUtils.equals(GameUtils.serverUrl("http://portal.example/h5game/mini/v1/index.html"), url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // intercept url event
                Game otherGame = jsBridge.selectedGame;
                if (otherGame == null) return true;
                otherGame.setUrl(url);
                game = otherGame;

                if (exitDialog != null && !isFinishing()) {
                    exitDialog.dismiss();
                }

                // Detaching the preload view frees it to be added again the next time the dialog
                // is built, since a View can have only one parent.
                ViewGroup parent = (ViewGroup) preloadWebView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                    GameUtils.hideBottomUIMenu(getWindow());
                }

                startGame();

                topGameEventParams.put("exit_list", otherGame.getTitle());
                MobclickAgent.onEvent(GameActivity.this, "top_games", topGameEventParams);
                return true;
            }
        });
    }

    /**
     * Applies the current game's orientation, covers the WebView with the loading overlay and
     * loads the game's URL. onGameLoaded from the bridge later hides the overlay. Requires game to
     * be non-null.
     */
    public final void startGame() {
        if (game.getOrientation() == Game.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        showLoading();
        gameWebView.loadUrl(game.getUrl());
    }

    public final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The drawable is created once and reused across game switches; onGameLoaded and onDestroy
        // stop it.
        if (loadingDrawable == null) {
            StarBuilder builder = new StarBuilder(GameActivity.this);
            loadingDrawable = new ZLoadingDrawable(builder);
        }
        loadingView.setImageDrawable(loadingDrawable);
        loadingDrawable.start();

        // load the game icon with a grey placeholder, keyed by title and id
        Glide.with(this).load(game.getIconUrl())
                .placeholder(new ColorDrawable(Color.parseColor("#D3D3D3")))
                .centerCrop()
                .signature(new ObjectKey(game.getTitle() + "_" + game.getId()))
                .into(iconView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the list launched from shouldOverrideUrlLoading uses request code 10. A cancelled
        // list or a missing extra leaves the current game running.
        if (requestCode == 10
                && resultCode == RESULT_OK) {
            if (data == null) return;
            Game otherGame = data.getParcelableExtra("com.fenvaro.promotiongame.ui.GameActivity.GAME");
            if (otherGame == null) return;
            game = otherGame;
            startGame();
        }
    }

    @Override
    public void onBackPressed() {
        // While the overlay is VISIBLE or INVISIBLE, back behaves normally and finishes. The exit
        // dialog is offered only after the game has loaded and the overlay is GONE.
        if (loadingLayout.getVisibility() != View.GONE) {
            super.onBackPressed();
            backPressed = true;
            return;
        }
        int orientation = game.getOrientation();
        CommonDialog.DialogCancelCallback cancelCallback = new CommonDialog.DialogCancelCallback() {
            @Override
            public void onCancel() {
                // Cancelling the dialog detaches the preload view and hides the bottom system UI
                // again.
                ViewGroup parent = (ViewGroup) preloadWebView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                    GameUtils.hideBottomUIMenu(getWindow());
                }
            }
        };
        ResultCallback<Integer> clickCallback = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer viewId) {
                // Exit finishes first and then shows an interstitial with no dismissal callback.
                // Keep playing only hides the bottom UI, because the click listener has already
                // dismissed the dialog.
                if (viewId == R.id.btn_exit) {
                    finish();
                    InterstitialAdManager.getInstance().showInterstitial(null);
                } else if (viewId == R.id.btn_keep_playing) {
                    GameUtils.hideBottomUIMenu(getWindow());
                }
            }
        };

        // the dialog takes most of the screen, its longer side follows the game orientation
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width;
        float height;
        // On a 1920x1080 landscape screen this gives 1344 by 864 pixels; on a 1080x1920 portrait
        // screen it gives 864 by 1344.
        if (orientation == Game.ORIENTATION_LANDSCAPE) {
            width = (int) (displayMetrics.widthPixels * 0.7F);
            height = displayMetrics.heightPixels * 0.8F;
        } else {
            width = (int) (displayMetrics.widthPixels * 0.8F);
            height = displayMetrics.heightPixels * 0.7F;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(R.style.PromotionGame_Dialog_FullScreen);
        CommonDialog.DialogParams params = builder.params;
        params.immersive = true;
        params.dimBehind = false;
        params.cancelable = true;
        params.canceledOnTouchOutside = true;
        params.layoutId = R.layout.promotion_game_layout_dialog_game_exit;
        params.width = width;
        params.height = (int) height;
        params.backgroundResId = R.drawable.promotion_game_drawable_bg_dialog;
        builder.cancelCallback = cancelCallback;
        builder.viewCallback = new CommonDialog.DialogViewCallback() {
            @Override
            public void onViewCreated(View view) {
                // shows the preloaded game list and reports the clicked button id
                if (preloadWebView.getParent() == null && view instanceof ViewGroup) {
                    ((ViewGroup) view).addView(preloadWebView);
                }
                // Dismisses before forwarding, so finish or hideBottomUIMenu runs after the dialog
                // is gone.
                View.OnClickListener listener = v -> {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    clickCallback.onResult(v.getId());
                };
                view.findViewById(R.id.btn_exit).setOnClickListener(listener);
                view.findViewById(R.id.btn_keep_playing).setOnClickListener(listener);
            }
        };
        // The binder receives the preload view and the same click callback wrapped in
        // ClickCallback, so both click paths end in clickCallback.
        exitDialog = new CommonDialog(builder, new GameExitDialogBinder(preloadWebView, new ClickCallback(clickCallback)));
        exitDialog.show(getSupportFragmentManager(), "Exit");
        // Logs the exit event with the title of the game being left, but only when that title is
        // non-empty.
        if (game != null && !TextUtils.isEmpty(game.getTitle())) {
            gameEventParams.put("game_title", game.getTitle());
            MobclickAgent.onEvent(this, "game_exit", gameEventParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConsentStatus status = null;
        if (consentInfo != null) {
            status = consentInfo.getConsentStatus();
        }
        // Rebuilds the banner for the new configuration, replacing the bannerAd reference. A null
        // status is passed if consent was never read.
        bannerAd = InterstitialAdManager.getInstance().createBannerAd(this, adContainer, status);
    }

    @Override
    public void onDestroy() {
        // Releases the banner, its container, the loading animation and both WebViews. The banner,
        // container and drawable are null-checked because onCreate may have finished early.
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        GameUtils.destroyWebView(gameWebView);
        GameUtils.destroyWebView(preloadWebView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the bottom system UI again each time the activity returns to the foreground, for
        // example after a dialog or the game list.
        GameUtils.hideBottomUIMenu(getWindow());
    }

    public RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            rewardEarned = true;
        }

        @Override
        public void onRewardedAdClosed() {
            super.onRewardedAdClosed();
            // Concatenating the boolean yields AdUtil.VideoAdsFinish(true) or (false). The flag is
            // cleared afterwards so the next ad starts unrewarded.
            gameWebView.evaluateJavascript("javascript:AdUtil.VideoAdsFinish(" + rewardEarned + ")", value -> {
            });
            rewardEarned = false;
        }
    };

    /**
     * Receives calls from the JS bridge. Those that touch ads or views post their work to the UI
     * thread with runOnUiThread.
     */
    public GameJsCallback gameCallback = new GameJsCallback() {

        @Override
        public void onLoadRewardedAd() {
            runOnUiThread(() -> {
                RewardedAd ad = rewardedAd;
                // A new load starts when no ad is held or the held one is not yet loaded. The
                // listener gets this GameJsCallback, since a lambda does not rebind this, so a
                // finished load comes back through onRewardedAdLoaded.
                if (ad == null || !ad.isLoaded()) {
                    rewardedAd = new RewardedAdManager(GameActivity.this.getApplicationContext(), consentInfo.getConsentStatus(), true, new RewardLoadListener(this)).loadAd();
                }
            });
        }

        @Override
        public void onShowRewardedAd() {
            runOnUiThread(() -> {
                RewardedAd ad = rewardedAd;
                // Shows only a loaded ad. Otherwise the request is ignored and the game receives
                // no VideoAdsFinish call.
                if (ad != null && ad.isLoaded()) {
                    rewardedAd.show(GameActivity.this, rewardedAdCallback);
                }
            });
        }

        @Override
        public void onRewardedAdLoaded(RewardedAd ad) {
            // after a fallback the ad that loaded is not the one loadAd() returned
            rewardedAd = ad;
        }

        @Override
        public void onGameLoaded() {
            runOnUiThread(() -> {
                if (backPressed) return;
                // showInterstitial returns whether an ad was shown. If so, the overlay is hidden
                // in the ad's dismissal callback; otherwise it is hidden immediately below, so the
                // game is revealed once either way.
                boolean isShow = InterstitialAdManager.getInstance().showInterstitial(() -> {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (loadingDrawable != null) {
                        loadingDrawable.stop();
                    }
                });
                if (!isShow) {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (loadingDrawable != null) {
                        loadingDrawable.stop();
                    }
                }
            });
        }

        @Override
        public void onShowInterstitialAd() {
            runOnUiThread(() -> {
                // Shows an interstitial on request from the game page, with no dismissal callback.
                InterstitialAdManager.getInstance().showInterstitial(null);
            });
        }
    };

    /**
     * The exit dialog's click callback: hands the clicked button's id to the game screen.
     */
    public static class ClickCallback implements DialogCallback {

        /**
         * Forwarded to by onClick; it is the same callback the dialog's own button listener calls.
         */
        public final ResultCallback<Integer> callback;

        public ClickCallback(ResultCallback<Integer> callback) {
            this.callback = callback;
        }

        public void onClick(Integer viewId) {
            callback.onResult(viewId);
        }
    }
}
