package consentlisteners;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import consentcallback.ConsentCallback;

/** The consent status could not be had (0: the main screen's request): ads wait for the next start. */
public class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public ConsentFailureListener(ConsentCallback callback, int which) {
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("Consent", error.getMessage());
    }
}
