package mainscreen;

import android.content.Intent;

import app.ads.OnCloseListener;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/** Runs when the interstitial shown before a screen closes; 0 opens the model screen. */
public class AdCallback implements OnCloseListener {

    public final MainActivity activity;
    public final Intent intent;
    public final int which;

    public AdCallback(MainActivity activity, Intent intent, int which) {
        this.activity = activity;
        this.intent = intent;
        this.which = which;
    }

    @Override
    public void onClose() {
        if (which == 0) {
            activity.startActivityForResult(intent, 123);
        }
    }
}
