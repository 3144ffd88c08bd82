/*
 * Drives the game centre end to end under Robolectric: the entry views, the game list page and the
 * game screen. Their JavaScript bridges are called directly, and page events are fired through the
 * shadow WebViews. Started intents are read from the activity shadows, and ad units are set
 * through AdLoader.adUnitIds and AbstractApplication.hiddenStrings. The main looper is drained
 * wherever an ad or bridge callback is posted. The interstitial singleton is nulled before each
 * test and the unit tables are cleared after it, so no ad state carries over between tests.
 */
package com.fenvaro.promotiongame;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.promotiongame.ui.GameActivity;
import com.fenvaro.promotiongame.ui.GameListActivity;
import com.fenvaro.promotiongame.vo.Game;
import com.fenvaro.promotiongame.widget.view.GameActionView;
import com.fenvaro.promotiongame.widget.view.GameNativeView;
import com.fenvaro.promotiongame.widget.view.GameNavigationItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import app.ads.InterstitialAdManager;
import app.promotion.sdk.core.bus.LiveDataBus;
import game.bridge.GameJsInterface;
import gamecenter.web.bridge.core.WebBridge;
import lib.ads.AdLoader;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

@RunWith(RobolectricTestRunner.class)
public class GameCentreTest {

    /**
     * A set-up activity that serves as context for the views and collects the intents they start.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Before
    public void newAdManager() {
        // getInstance then builds a fresh manager, so an ad loaded in one test is not already
        // loaded in the next.
        InterstitialAdManager.instance = null;
    }

    @After
    public void clearUnits() {
        Arrays.fill(AdLoader.adUnitIds, "");
        // Rewarded keys are stored here; clearing them keeps a key set in one test from skipping
        // the fallback in another.
        AbstractApplication.hiddenStrings.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call pops one intent, so the asserts read intents in the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the native entry view starts for its game 7. */
    private Intent listIntentForGame7() {
        GameNativeView nativeView = new GameNativeView(host);
        // Game 7 is the only entry, so the random pick can only land on it and the started intent
        // must carry id 7.
        nativeView.setRandomGames(List.of(new Game(7, Game.ORIENTATION_PORTRAIT)));
        nativeView.randomDrawable();
        nativeView.intentToGameDetail(host);
        return nextStarted(host);
    }

    @Test
    public void entryViewsOpenTheListOrAGameAndHideOnTheVisibilityChannel() {
        GameActionView action = new GameActionView(host);
        GameNativeView nativeView = new GameNativeView(host);
        action.performClick();
        assertEquals(GameListActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        new GameNavigationItemView(host).intentToGame(host);
        assertEquals(GameListActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // With a default of 0, a missing extra fails the assert instead of reading as 7.
        assertEquals(7, listIntentForGame7().getIntExtra("com.fenvaro.promotiongame.ui.GameListActivity.GAME_ID", 0));

        // One post on this channel hides both entry views, and the action view is disabled as well
        // so it cannot be clicked while hidden.
        LiveDataBus.SingletonHolder.INSTANCE.getChannel("fenvaro_game_visible").post(false);
        assertEquals(View.GONE, action.findViewById(R.id.layout_game).getVisibility());
        assertFalse(action.isEnabled());
        assertEquals(View.GONE, nativeView.getChildAt(0).getVisibility());
    }

    @Test
    public void gameListLoadsTheCentreAndDoesWhatItsPageAsks() {
        // Started without a game or units, this page never reports loaded, and back finishes it at
        // once.
        GameListActivity early = Robolectric.buildActivity(GameListActivity.class).setup().get();
        early.onBackPressed();
        assertTrue("back closes the list before the page reports loaded", early.isFinishing());

        // Slot 2 lets the list load the interstitial that the bridge shows further down.
        AdLoader.adUnitIds[2] = "unit";
        // the rewarded ad loads only on its last key, after two fallbacks
        AbstractApplication.hiddenStrings.setProperty("4337", "unit");
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, listIntentForGame7()).setup().get();
        idle();
        assertEquals("Game Center", list.getSupportActionBar().getTitle());
        // The single child is the banner that the list places in its ad layout.
        assertEquals(1, list.adLayout.getChildCount());
        ShadowWebView page = shadowOf(list.webView);
        assertEquals("https://arcade.example/h5game/menu/v2/index.html", page.getLastLoadedUrl());
        // Reporting the page finished by hand swaps the loading image for the web view and passes
        // the game id from the intent to onPlay.
        page.getWebViewClient().onPageFinished(list.webView, page.getLastLoadedUrl());
        assertEquals(View.GONE, list.loadingImage.getVisibility());
        assertEquals(View.VISIBLE, list.webView.getVisibility());
        assertEquals("javascript:onPlay(7)", page.getLastEvaluatedJavascript());

        // The list registers its bridge under javaObject; these calls act in place of the page's
        // script.
        WebBridge bridge = (WebBridge) page.getJavascriptInterface("javaObject");
        bridge.setToolbarHidden(true);
        assertEquals(View.GONE, list.toolbar.getVisibility());
        bridge.setOrientation(1);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, list.getRequestedOrientation());
        assertTrue(InterstitialAdManager.getInstance().isLoaded());
        bridge.showInterstitialAd();
        // Showing uses up the loaded interstitial, so isLoaded turns false.
        assertFalse("shown", InterstitialAdManager.getInstance().isLoaded());
        bridge.openGame("com.example.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", nextStarted(list).getDataString());

        bridge.loadRewardedAd();
        idle();
        bridge.notifyRewardedAdStatus();
        // The bridge relays the rewarded load result to the page's AdUtil callback.
        assertEquals("javascript:window.AdUtil.onVideoAdLoaded(true)", page.getLastEvaluatedJavascript());
        bridge.showRewardedAd();
        idle();
        assertEquals("javascript:window.AdUtil.VideoAdsFinish(true)", page.getLastEvaluatedJavascript());

        // Once the page reports loaded, back is handed to its script rather than closing, unlike
        // the early case above; finishActivity is what closes the list.
        bridge.onWebLoaded();
        list.onBackPressed();
        assertEquals("javascript:onBackPressed()", page.getLastEvaluatedJavascript());
        assertFalse(list.isFinishing());
        bridge.finishActivity();
        assertTrue(list.isFinishing());
    }

    /**
     * A portrait game with an address and a title built from its id.
     */
    private static Game game(int id, String url) {
        Game game = new Game(id, Game.ORIENTATION_PORTRAIT);
        game.setUrl(url);
        game.setTitle("Game " + id);
        return game;
    }

    @Test
    public void gameScreenLoadsUntilTheGameReportsAndItsExitDialogSwitchesGames() {
        // the interstitial as the launch screen loads it
        AdLoader.adUnitIds[2] = "unit";
        // Interval 5, the value the launch screen passes; the game screen shows this interstitial
        // when its game reports loaded.
        InterstitialAdManager.getInstance().loadInterstitial(RuntimeEnvironment.getApplication(), 5, true);
        Game first = game(1, "https://games.example/1/");
        first.setAdUrl("https://games.example/1/ad.png");
        // the game comes in a parcel, as from another component
        Parcel parcel = Parcel.obtain();
        new Intent(host, GameActivity.class).putExtra("com.fenvaro.promotiongame.ui.GameActivity.GAME", first)
                .writeToParcel(parcel, 0);
        // Writing the intent to a parcel and reading it back checks that Game, ad address
        // included, survives parcelling.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        GameActivity screen = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();
        assertEquals("https://games.example/1/ad.png", screen.game.getAdUrl());
        ShadowWebView gamePage = shadowOf(screen.gameWebView);
        assertEquals("https://games.example/1/", gamePage.getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.loadingLayout.getVisibility());

        GameJsInterface bridge = (GameJsInterface) gamePage.getJavascriptInterface("javaObject");
        bridge.onGameLoaded();
        assertEquals("the layer stays while the interstitial shows", View.VISIBLE, screen.loadingLayout.getVisibility());
        idle();
        // The loading layer goes only after the posted interstitial work has run.
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());

        // Only 4339 is set, so the rewarded load succeeds on its first key.
        AbstractApplication.hiddenStrings.setProperty("4339", "unit");
        bridge.onLoadRewardedAd();
        idle();
        bridge.onShowRewardedAd();
        idle();
        assertEquals("javascript:AdUtil.VideoAdsFinish(true)", gamePage.getLastEvaluatedJavascript());

        screen.onBackPressed();
        idle();
        // Back shows the exit dialog and loads the list page into the preload view behind it.
        assertEquals("http://h5.example/h5game/mini/v1/index.html", shadowOf(screen.preloadWebView).getLastLoadedUrl());
        Dialog dialog = screen.exitDialog.getDialog();
        // Keep playing closes the dialog and leaves the screen running.
        dialog.findViewById(R.id.btn_keep_playing).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // the list page picks game 2 and opens its address
        screen.onBackPressed();
        idle();
        dialog = screen.exitDialog.getDialog();
        // The page's pick is stored first, and following the game's address in the preload view is
        // what switches games. The dialog closes, the game page loads the new address, orientation
        // 1 turns the screen landscape and the loading layer returns.
        bridge.onGameSelected("{\"id\":2,\"title\":\"Two\",\"orientation\":1}");
        shadowOf(screen.preloadWebView).getWebViewClient().shouldOverrideUrlLoading(screen.preloadWebView, "https://games.example/2/");
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, screen.game.getId());
        assertEquals("https://games.example/2/", gamePage.getLastLoadedUrl());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.VISIBLE, screen.loadingLayout.getVisibility());

        bridge.onGameLoaded();
        idle();
        screen.onBackPressed();
        idle();
        // Pressing exit in the dialog, after the second game has loaded, finishes the screen.
        screen.exitDialog.getDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(screen.isFinishing());
    }
}
