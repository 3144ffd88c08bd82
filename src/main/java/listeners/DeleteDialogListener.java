package listeners;

import android.app.Activity;

/**
 * Hands the model screen to its delete dialog.
 */
public class DeleteDialogListener {

    public final Activity activity;

    public DeleteDialogListener(Activity activity) {
        this.activity = activity;
    }
}
