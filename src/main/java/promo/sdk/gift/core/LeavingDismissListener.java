/*
 * Finishes the activity on every dismiss of the popup, whether the timed task or anything else
 * dismissed it.
 */
package promo.sdk.gift.core;

import android.app.Activity;
import android.widget.PopupWindow;

/** The leaving popup gone, the screen closes. */
public class LeavingDismissListener implements PopupWindow.OnDismissListener {

    public final Activity activity;

    public LeavingDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }
}
