package display;

import android.view.WindowManager;

/** Lets a full-screen window extend into the display cutout (API 28 and up). */
public final class WindowParamsHelper {

    public static void apply(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
