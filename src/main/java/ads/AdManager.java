package ads;

import android.app.Application;

import com.fenvaro.promotion.ads.helper.AdsHelper;

/** Hands out the one ads helper of the process. */
public final class AdManager {

    private static AdsHelper instance;

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }
}
