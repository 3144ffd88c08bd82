package jaltelor.ledbanner.ledscreen.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import jaltelor.ledbanner.ledscreen.ui.activity.GuidePageActivity;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LauncherActivity extends AbstractLaunchActivity {

    // The guide is shown while the stored counter is 3 (also the default on first start);
    // the guide resets it to 0 and every other start counts it up again.
    @Override
    public final Class getNextActivityClass() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int startCount = prefs.getInt("show_guide_page", 3);
        // Returning the guide leaves the counter unchanged, so it stays at 3 until the guide
        // itself resets it.
        if (startCount == 3) {
            return GuidePageActivity.class;
        }
        // After a reset the count goes 0, 1, 2, 3, so the fourth start after the guide shows it
        // again.
        prefs.edit().putInt("show_guide_page", startCount + 1).apply();
        return MainActivity.class;
    }

    @Override
    public final void showPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyActivity.class);
        if (!TextUtils.isEmpty("https://privacy.example/policy")) {
            intent.putExtra("privacy_url", "https://privacy.example/policy");
        }
        startActivity(intent);
    }
}
