/*
 * The listener is a public field that its owner sets; while it is null, every call from the page
 * is dropped without error. Arguments pass through unchanged and nothing here switches threads, so
 * the listener itself must move any view work onto the UI thread.
 */
package gamecenter.web.bridge.core;

import android.webkit.JavascriptInterface;

/**
 * The game list page's bridge "javaObject": each call goes to the listener of the same name. Calls
 * arrive off the UI thread.
 */
public class WebBridge {

    /**
     * Read once per call on the bridge thread; the owner may set or clear it at any time.
     */
    public WebBridgeListener listener;

    @JavascriptInterface
    public void finishActivity() {
        if (listener != null) listener.finishActivity();
    }

    @JavascriptInterface
    public void openGame(String packageName) {
        // The package name from the page is handed on unchecked.
        if (listener != null) listener.openGame(packageName);
    }

    @JavascriptInterface
    public void setToolbarHidden(boolean hidden) {
        if (listener != null) listener.setToolbarHidden(hidden);
    }

    @JavascriptInterface
    public void showRewardedAd() {
        if (listener != null) listener.showRewardedAd();
    }

    @JavascriptInterface
    public void loadRewardedAd() {
        if (listener != null) listener.loadRewardedAd();
    }

    @JavascriptInterface
    public void notifyRewardedAdStatus() {
        if (listener != null) listener.notifyRewardedAdStatus();
    }

    @JavascriptInterface
    public void showInterstitialAd() {
        if (listener != null) listener.showInterstitialAd();
    }

    @JavascriptInterface
    public void onWebLoaded() {
        if (listener != null) listener.onWebLoaded();
    }

    @JavascriptInterface
    public void setOrientation(int orientation) {
        // The raw number from the page; any meaning of its values is up to the listener.
        if (listener != null) listener.setOrientation(orientation);
    }

    @JavascriptInterface
    public void onRefresh() {
        if (listener != null) listener.onRefresh();
    }

    @JavascriptInterface
    public void onPageStart() {
        if (listener != null) listener.onPageStart();
    }

    @JavascriptInterface
    public void onPageEnd() {
        if (listener != null) listener.onPageEnd();
    }

    @JavascriptInterface
    public void onProgress(float progress) {
        // The float from the page is forwarded as is, with no range check.
        if (listener != null) listener.onProgress(progress);
    }
}
