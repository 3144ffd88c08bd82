package consentlisteners;

import android.app.Activity;
import android.util.Log;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import consentcallback.ConsentCallback;
import holder.BooleanHolder;

/**
 * The consent status is known: the consent form shows if one is required, then the ads SDK starts
 * once ads may be requested. debug set logs a form error.
 */
public class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final BooleanHolder debug;
    public final AdsHelper helper;
    public final Activity activity;
    public final ConsentCallback callback;

    public ConsentSuccessListener(BooleanHolder debug, AdsHelper helper, Activity activity, ConsentCallback callback) {
        this.debug = debug;
        this.helper = helper;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> {
            if (error != null && debug.value) {
                Log.d("Consent", error.getMessage());
            }
            if (helper.canRequestAds() && !helper.adsInitialized.getAndSet(true)) {
                helper.initializeAds();
                callback.onConsentInfoUpdateSuccess();
            }
        });
    }
}
