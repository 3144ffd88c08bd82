/*
 * ConsentSuccessListener calls this after starting the SDK. The main screen comes from the
 * listener, while the new layout and the banner request use the activity field.
 */
package consentcallback;

import android.app.Activity;
import android.widget.LinearLayout;

import ads.AdManager;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;
import mainscreen.DeleteDialogListener;

/** Runs once ads may be requested and the ads SDK has started: the main screen's banner loads. */
public class ConsentCallback {

    public final Activity activity;
    public final DeleteDialogListener listener;

    public ConsentCallback(Activity activity, DeleteDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onConsentInfoUpdateSuccess() {
        MainActivity screen = listener.activity;
        // A finishing screen, or one with no ad frame, gets no banner.
        if (screen.isFinishing() || screen.adFrameLayout == null) {
            return;
        }
        screen.adLayout = new LinearLayout(activity);
        screen.adFrameLayout.addView(screen.adLayout);
        // With a null listener, no banner events come back here.
        AdManager.getInstance(activity.getApplication()).loadBannerAd(activity, screen.adLayout, "", -1, null);
    }
}
