// Stand-in for Play Core's in-app update service (AppUpdateManagerFactory): no store here.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
