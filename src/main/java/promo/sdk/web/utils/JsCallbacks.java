package promo.sdk.web.utils;

import android.webkit.ValueCallback;

/**
 * Result callbacks of the scripts that the game list runs in its page.
 */
public class JsCallbacks {

    /** The page's answer is not needed. */
    public static final ValueCallback<String> EMPTY = value -> {
    };
}
