package common.util;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view and window helpers of the game screens, and the game server's address.
 */
public class GameUtils {

    /**
     * The game server (scheme and host) that serves the game centre's pages. Empty, the pages come
     * from the addresses in the code, which are not reachable; a test or a try points it at this
     * machine, e.g. file:///android_asset (the stand-in pages under assets/h5game) or
     * http://127.0.0.1:8000.
     */
    public static String gameServer = "";

    public static String serverUrl(String url) {
        return TextUtils.isEmpty(gameServer) ? url : gameServer + Uri.parse(url).getPath();
    }

    public static void setJavaScriptEnable(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a moment.
     */
    public static void hideBottomUIMenu(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) return;
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.destroy();
    }
}
