package game.bridge;

import android.webkit.JavascriptInterface;

import com.fenvaro.promotiongame.vo.Game;
import com.google.gson.Gson;

/**
 * The bridge "javaObject" of the game page and of the exit dialog's game list. Calls arrive off
 * the UI thread.
 */
public class GameJsInterface {

    public GameJsCallback callback;

    /** The game that the list picked last, before it opens the game's address. */
    public Game selectedGame;

    @JavascriptInterface
    public void onLoadRewardedAd() {
        if (callback != null) callback.onLoadRewardedAd();
    }

    @JavascriptInterface
    public void onShowRewardedAd() {
        if (callback != null) callback.onShowRewardedAd();
    }

    @JavascriptInterface
    public void onGameLoaded() {
        if (callback != null) callback.onGameLoaded();
    }

    @JavascriptInterface
    public void onShowInterstitialAd() {
        if (callback != null) callback.onShowInterstitialAd();
    }

    /**
     * The list's game as JSON with the keys of Game: id, url, title, iconUrl, adUrl, orientation.
     */
    @JavascriptInterface
    public void onGameSelected(String gameJson) {
        selectedGame = new Gson().fromJson(gameJson, Game.class);
    }
}
