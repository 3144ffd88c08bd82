package net.fenvaro.android.xmlparser.application;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.AppOpenAdManager;
import app.consent.ConsentManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import config.AppConfig;

import net.fenvaro.promotionsdk.R;

import config.AppConfigProvider;

/** The promotion layer's application base; the app's MyApplication extends it. */
public abstract class AbstractApplication extends Application {

    /** The hidden strings of get(int), read from res/raw/hidden_strings, which ships them empty. */
    public static final Properties hiddenStrings = new Properties();
    public static AppOpenAdManager appOpenAdManager;
    public static ConsentManager consentManager;
    /** Set while the app-open ad is on screen. */
    public static boolean isShowingAd;

    private final AdPresentationLifecycleObserver adPresentationObserver = new AdPresentationLifecycleObserver(this);

    public static String get(int key) {
        return hiddenStrings.getProperty(String.valueOf(key), "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getResources().openRawResource(R.raw.hidden_strings)) {
            hiddenStrings.load(in);
        } catch (IOException e) {
            // none read: every key stays empty
        }
        appOpenAdManager = new AppOpenAdManager();
        consentManager = new ConsentManager();
        isShowingAd = false;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(adPresentationObserver);
    }

    /** Called only in emulated processes, where the process lifecycle outlives the application. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(adPresentationObserver);
    }

    /** The package the rate dialog recommends and the feedback address: the app's AppConfig. */
    public AppConfig rateParams() {
        return ((AppConfigProvider) this).getAppConfig();
    }
}
