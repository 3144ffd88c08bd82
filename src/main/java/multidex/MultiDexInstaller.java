package multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;

/** MyApplication's multidex step, handed to androidx multidex. */
public final class MultiDexInstaller {

    /** ART (Android 5 and later) loads the secondary dex files itself. */
    public static final boolean vmSupportsMultidex = android.os.Build.VERSION.SDK_INT >= 21;

    public static void install(Context context, File sourceDir, File dataDir) {
        MultiDex.install(context);
    }
}
