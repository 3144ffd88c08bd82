package saveloading;

import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/** The main screen's answer to a cancelled save; 15 stops the GIF save and drops its frames. */
public class SaveLoadingListener implements listeners.SaveLoadingListener {

    public final MainActivity activity;
    public final int which;

    public SaveLoadingListener(MainActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onCancelled() {
        if (which == 15) {
            activity.cancel = true;
            activity.recycleBitmaps();
        }
    }
}
