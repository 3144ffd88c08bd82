package net.fenvaro.android.xmlparser.update;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import net.fenvaro.promotionsdk.R;

/** Updates through the store's in-app update service. */
public class UpdateManager {

    public static final int REQUEST_UPDATE = 1001;

    /** Starts the store's update flow when an update is there, else says the app is up to date. */
    public void checkInAppUpdate(Activity activity) {
        check(activity, true);
    }

    /** The main screen's check at start: the update flow when an update is there, else nothing. */
    public void checkForUpdate(Activity activity) {
        check(activity, false);
    }

    private void check(Activity activity, boolean sayLatest) {
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (sayLatest) {
                Toast.makeText(activity, R.string.update_latest_version, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
