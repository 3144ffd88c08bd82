/*
 * Click handler for the OK button of the storage permission dialog; which chooses what it does,
 * and the button index is ignored. 0 opens the system settings page for this package, where the
 * user can grant the permission by hand. 1 asks again with request code 101, which the activity's
 * permission result receives.
 */
package mainscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import constants.LedConstants;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/**
 * "OK" of the storage permission dialog: 0 opens the app's settings page (the user said never
 * ask again), 1 asks again.
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final int which;

    public PermissionDialogListener(MainActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (which == 0) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        } else if (which == 1) {
            ActivityCompat.requestPermissions(activity, LedConstants.STORAGE_PERMISSIONS, 101);
        }
    }
}
