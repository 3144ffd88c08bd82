package promo.sdk.gift.core;

import android.os.Handler;
import android.widget.PopupWindow;

/** Takes the leaving popup down when its time is up, unless it is gone already. */
public class PopupDismissTask implements Runnable {

    public final PopupWindow popupWindow;
    public final Handler handler;

    public PopupDismissTask(PopupWindow popupWindow, Handler handler) {
        this.popupWindow = popupWindow;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
