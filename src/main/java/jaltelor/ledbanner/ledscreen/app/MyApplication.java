/*
 * Installs secondary dex files during attachBaseContext when the VM cannot load them itself, and
 * supplies an AppConfig built from fixed strings. Startup fails if the install step throws.
 */
package jaltelor.ledbanner.ledscreen.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

import config.AppConfig;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import multidex.MultiDexInstaller;

import config.AppConfigProvider;

public class MyApplication extends AbstractApplication implements AppConfigProvider {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Install secondary dex files when the VM cannot load them itself
        if (!MultiDexInstaller.vmSupportsMultidex) {
            ApplicationInfo info = null;
            try {
                // The inner catch turns a RuntimeException from getApplicationInfo into a null
                // info, so installation is skipped instead of aborting startup.
                try {
                    info = getApplicationInfo();
                } catch (RuntimeException e) {
                    // application info is not available yet
                }
                if (info != null) {
                    MultiDexInstaller.install(this, new File(info.sourceDir), new File(info.dataDir));
                }
            } catch (Exception e) {
                // Any other failure from install is rethrown unchecked, keeping only its message,
                // which stops the application from starting.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
    }

    @Override
    public final AppConfig getAppConfig() {
        // A new AppConfig is built on every call, so callers never share one instance.
        return new AppConfig("jaltelor.signboard.blinker", "feedback@mail.example");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        getApplicationContext();
    }
}
