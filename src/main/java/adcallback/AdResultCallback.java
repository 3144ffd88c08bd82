package adcallback;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.ads.OnCloseListener;
import constants.LedConstants;

/**
 * Ends the model screen once the interstitial before its result closes: kind 1 for a preset, 2
 * for a saved model.
 */
public class AdResultCallback implements OnCloseListener {

    public final Fragment fragment;
    public final int kind;

    public AdResultCallback(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClose() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(LedConstants.EXTRA_RESULT_CHANGED, kind == 1);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
