package jaltelor.ledbanner.ledscreen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import constants.LedConstants;
import db.HistoryDatabase;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;
import promotion.AppGlobals;
import promotionserver.PromotionServer;

/**
 * The main screen started as the launcher starts it (a plain intent, under MyApplication): the
 * banner follows the input, the controls, the setup panel, the three saves, the model screen, back
 * and the promotion layer's parts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ScrollBarrageTextView banner;

    @After
    public void destroy() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (HistoryDatabase.instance != null) {
            HistoryDatabase.instance.close();
            HistoryDatabase.instance = null;
        }
        AppGlobals.serverUrl = "";
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        banner = activity.simpleSurfaceView;
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences led1() {
        return activity.getSharedPreferences("LED1", Activity.MODE_PRIVATE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        activity.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 52, 51, 0));
        idle();
    }

    @Test
    public void theBannerShowsTheTypedTextOrThePrompt() {
        start();
        EditText input = (EditText) view(R.id.main_et_input_content);
        assertEquals(activity.getString(R.string.please_enter_barrage), banner.getShowText());
        assertEquals(View.GONE, view(R.id.main_iv_et_delete).getVisibility());

        input.setText("Hello LED");
        assertEquals("Hello LED", banner.getShowText());
        assertEquals(View.VISIBLE, view(R.id.main_iv_et_delete).getVisibility());

        click(R.id.main_iv_et_delete);
        assertEquals("", input.getText().toString());
        assertEquals(activity.getString(R.string.please_enter_barrage), banner.getShowText());
        assertEquals(View.GONE, view(R.id.main_iv_et_delete).getVisibility());
    }
}
