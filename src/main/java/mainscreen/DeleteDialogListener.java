package mainscreen;

import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/** Run on the main thread when the GIF save has ended: the progress dialog goes, the frames too. */
public class DeleteDialogListener implements Runnable {

    public final MainActivity activity;

    public DeleteDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissSaveLoadingDialog();
        activity.recycleBitmaps();
    }
}
