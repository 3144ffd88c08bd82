package gamecenter.web.bridge.core;

/**
 * What a WebBridgeListener does by default for the page's refresh, page and progress events:
 * nothing.
 */
public class WebBridgeHelper {

    public static void onRefresh(WebBridgeListener listener) {
    }

    public static void onPageStart(WebBridgeListener listener) {
    }

    public static void onPageEnd(WebBridgeListener listener) {
    }

    public static void onProgress(WebBridgeListener listener, float progress) {
    }
}
