// Stand-in for Umeng analytics' MobclickAgent: no network; events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    /**
     * Only logs the event id here; the real Umeng SDK records events and uploads them.
     */
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d("MobclickAgent", eventId + " " + attributes);
    }

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getName());
    }
}
