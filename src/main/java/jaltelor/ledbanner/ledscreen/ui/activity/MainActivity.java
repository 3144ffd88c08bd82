/*
 * Runs the banner's main screen. onCreate binds the views, starts a background HandlerThread,
 * loads the display settings from prefs, performs the AppGlobals promotion, update and consent
 * setup when its flags are clear, and puts SetupFragment inside a sliding panel. The fields
 * bgMode, scrollDirection and flashEffect are the shared state: loadSettings fills them, and
 * refreshBackground, setBackgroundMode, setScrollDirection and setFlashEffect turn them into
 * background views, player handling and play-button visibility. Video plays on a TextureView: once
 * its surface exists, resetTextureView releases any old player and posts videoRunnable to the
 * background handler. Pictures come from captureBitmap, which draws the text turned 90 degrees
 * over the background at half size; models are checked against HistoryDatabase before insert.
 * onDestroy tears everything down and resets the AppGlobals flags, so the next onCreate repeats
 * its setup.
 */
package jaltelor.ledbanner.ledscreen.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import activitycompat.DelayedStartupTask;

import ads.AdManager;

import app.ui.helper.TextInputUtils;

import clicklisteners.DialogClickListener;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.android.ump.ConsentRequestParameters;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import common.ui.util.helper.ViewUtils;

import constants.LedConstants;

import consentcallback.ConsentCallback;

import consentlisteners.ConsentFailureListener;
import consentlisteners.ConsentSuccessListener;

import consentutil.ConsentUtils;

import db.HistoryDatabase;

import display.WindowParamsHelper;

import exception.RateParamsException;

import holder.BooleanHolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import keyboard.KeyboardUtils;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.setup.SetupFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupBackgroundFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupFontFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupScrollFragment;
import jaltelor.ledbanner.ledscreen.ui.view.SaveLoadingDialog;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

import mainscreen.AdCallback;
import mainscreen.DecorLayoutListener;
import mainscreen.DelayedTask;
import mainscreen.DeleteDialogListener;
import mainscreen.MainRunnable;
import mainscreen.PermissionDialogListener;
import mainscreen.TextChangeWatcher;
import mainscreen.TouchListener;

import model.ScrollBarrageParameter;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import config.AppConfig;

import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.utils.DeviceUtils;
import net.fenvaro.android.xmlparser.utils.PromotionUtils;
import net.fenvaro.android.xmlparser.widget.dialog.BottomExitDialog;
import net.fenvaro.android.xmlparser.widget.dialog.RateDialog;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;

import promotion.AppGlobals;

import promotioncallback.Callback;

import saveloading.SaveLoadingListener;

/**
 * Main banner screen: text input, a color, gradient or video background, and saving as picture,
 * GIF or model. A background counts as video when bgMode lies in VIDEO_BG_START..VIDEO_BG_END and
 * is neither BG_MODE_PRESET_NINE nor BG_MODE_PRESET_THREE. That test is repeated in onResume,
 * onClick, startPlayback, refreshBackground, captureBitmap, setBackgroundMode, setFlashEffect and
 * setScrollDirection, and every copy must stay identical.
 */
public class MainActivity extends AppCompatActivity implements
               View.OnClickListener, Callback, SlidingUpPanelLayout.PanelSlideListener, TextureView.SurfaceTextureListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Toggled by the lock icon. While true, onPanelStateChanged leaves the controls hidden and
     * dataChanged leaves the gift ad as it is.
     */
    public boolean screenLocked = false;
    public boolean keyboardShown = false;//软键盘显示标志位
    public float touchDownY = 0.0f;
    public float touchDownX = 0.0f;
    /**
     * 0 means static text and any other value scrolls. It decides whether the save sheet offers
     * GIF or picture, and together with flashEffect and bgMode whether the play button shows.
     */
    public int scrollDirection;
    /**
     * One int covers every background kind. Values in VIDEO_BG_START..VIDEO_BG_END, other than the
     * two preset modes, select video. The three BG_GRADIENT values select drawables, and any other
     * value is painted as an ARGB color.
     */
    public int bgMode;//背景颜色
    /**
     * Flash setting read from KEY_SELECT_MODE; while it is on, the play button shows.
     * captureBitmap reads the text view's own flashEffect field, not this one.
     */
    public boolean flashEffect;
    public Matrix rotateMatrix;//旋转矩阵
    public SharedPreferences prefs;//配置文件
    /**
     * Last accepted banner text, persisted under KEY_MODEL_NAME. refreshBackground writes it back
     * into the input whenever the current text is empty, is a sample model text, or is not to be
     * saved.
     */
    public String lastText;
    /**
     * Set by onPause for scrolling text; while it is true, each onResume posts DelayedTask 1 after
     * 500 ms.
     */
    public boolean pendingScrollRestore = false;
    /**
     * Raw list holding Bitmap elements. Its size picks the flash alpha in captureBitmap, and
     * recycleBitmaps recycles its elements and empties it.
     */
    public final ArrayList bitmapList = new ArrayList<>();
    /**
     * Eight alpha levels that fall from opaque to 0x33 and rise again, so stepping through them
     * makes the text pulse. Its length must match flashSteps.
     */
    public final int[] alphaSteps = new int[]{0xff, 0xcc, 0x99, 0x66, 0x33, 0x66, 0x99, 0xcc};
    /**
     * Starting point from which updateBottomMargin subtracts the button and ad heights; it starts
     * at 0.
     */
    public int bottomInset = 0;
    public int lastVisibleHeight;
    /**
     * Fade animation on the lock icon; unlocking cancels it, restores full alpha and nulls it.
     */
    public ObjectAnimator lockFadeAnim;
    public int mLockAdParam;

    public boolean firstRun = true;
    /**
     * Guard that makes recycleBitmaps return at once if it is called again while it is already
     * running.
     */
    public boolean recycling = false;//是否回收中
    public Handler handler;
    /**
     * The same instance is posted every time, so removeCallbacks in onDestroy can find and drop
     * it.
     */
    public final MainRunnable videoRunnable = new MainRunnable(this, 1);
    /**
     * Time of the last accepted play-button click, used for the 500 ms debounce in onClick.
     */
    public long lastClickTime;
    /**
     * Wraps the TextureView's SurfaceTexture while that texture exists. It is null before the
     * texture is available and after it is destroyed, and resetTextureView does nothing while it
     * is null.
     */
    public Surface surface;
    /**
     * Video player for the TextureView. Every stop and release in this class catches
     * IllegalStateException, and resetTextureView and setBackgroundMode null the field afterwards.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Progress dialog for a GIF save. If it is showing when the activity pauses, onPause raises
     * cancel and recycles the frames.
     */
    public SaveLoadingDialog saveLoadingDialog;
    /**
     * Cleared when a GIF save starts, and set by onPause while the save dialog shows.
     */
    public boolean cancel;
    //以下广告
    public FrameLayout adFrameLayout;//广告FrameLayout
    public View adBottomView, bottomView;
    public LinearLayout adLayout;//广告LinearLayout

    public DeleteDialogListener gifListener;
    /**
     * MainRunnable mode 0. For each GIF save it runs on a new plain Thread, not on handler.
     */
    public final MainRunnable gifRunnable = new MainRunnable(this, 0);
    /**
     * Reset to 0 each time a GIF save starts.
     */
    public int gifFrameCount;
    public ImageView mLockImageView, mSaveModelImageView, mSwitchBgImageView,
            setUpImageView, mEtDeleteImageView, mPlayImageView;
    /**
     * backgroundView shows colors and gradients and is drawn into gradient captures. defaultBgView
     * is only ever hidden by this class.
     */
    public View defaultBgView, backgroundView;
    /**
     * Shown only for video backgrounds; this activity is its SurfaceTextureListener.
     */
    public TextureView textureView;
    /**
     * Must equal alphaSteps.length, because captureBitmap indexes alphaSteps with
     * bitmapList.size() % flashSteps.
     */
    private final int flashSteps = 8;
    public View touchView;
    /**
     * Draws and animates the banner text. captureBitmap draws it onto bitmaps, and onDestroy
     * cancels its scroll animator and nulls the field.
     */
    public ScrollBarrageTextView barrageTextView;
    public EditText mEtContent;
    public LinearLayout bottomLayout;
    /**
     * Touch is disabled in onCreate, so the panel opens only through setPanelState.
     * onPanelStateChanged reapplies the settings when it collapses.
     */
    public SlidingUpPanelLayout slidingPanel;//向上拉出的界面
    /**
     * onClick reads its fragments list by index and by type. onCreate creates it only when the
     * screen size is known.
     */
    public SetupFragment setupFragment;

    /**
     * Save sheet with GIF, picture and model options. onBackPressed and setControlsVisible(true)
     * close it.
     */
    public LinearLayout saveLayout;
    public LinearLayout saveGifLayout;
    public LinearLayout savePictureLayout;
    public LinearLayout saveModelLayout;
    public LinearLayout giftAdLayout;
    public GiftBadgeActionView giftAdView;
    public long lastTouchTime;
    /**
     * Mirrors the play button: true while the text and video run. setPlayButtonVisible also sets
     * it, so showing the button marks the screen as playing and hiding it marks the screen as
     * stopped.
     */
    public boolean playing;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the layout is inflated
        // into a fullscreen window.
        setFullscreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        giftAdLayout = findViewById(R.id.main_ll_gift_ad);
        giftAdView = findViewById(R.id.main_gift_ad);
        adFrameLayout = findViewById(R.id.main_fl_google_ad);
        bottomView = findViewById(R.id.main_v_bottom);
        adBottomView = findViewById(R.id.main_ad_v_bottom);
        mLockImageView = findViewById(R.id.main_iv_lock_screen);
        mSaveModelImageView = findViewById(R.id.main_iv_save_model);
        mSwitchBgImageView = findViewById(R.id.main_iv_switch_bg_mode);
        setUpImageView = findViewById(R.id.main_iv_setup);
        mEtDeleteImageView = findViewById(R.id.main_iv_et_delete);
        mPlayImageView = findViewById(R.id.main_iv_play);
        defaultBgView = findViewById(R.id.main_v_default_background);
        backgroundView = findViewById(R.id.main_v_background);
        textureView = findViewById(R.id.main_texture_view);
        touchView = findViewById(R.id.main_v_touch);
        bottomLayout = findViewById(R.id.main_ll_bottom_layout);
        mEtContent = findViewById(R.id.main_et_input_content);
        barrageTextView = findViewById(R.id.main_tv_content);
        slidingPanel = findViewById(R.id.main_sliding_up_panel_layout);
        saveLayout = findViewById(R.id.main_ll_save);
        saveGifLayout = findViewById(R.id.main_ll_save_as_gif);
        savePictureLayout = findViewById(R.id.main_ll_save_as_picture);
        saveModelLayout = findViewById(R.id.main_ll_save_as_model);
        // Work posted to handler, such as videoRunnable from resetTextureView, runs on this
        // background thread, not the main thread. onDestroy clears its queue, quits its looper and
        // nulls handler.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // loadSettings reads this file at once, before any view is configured, so
        // refreshBackground and the text setup below see the stored values.
        prefs = getSharedPreferences(LedConstants.PREFS_NAME, Context.MODE_PRIVATE);

        loadSettings();

        Context context = getApplicationContext();
        // This block runs until onDestroy clears AppGlobals.initialized. The rate dialog counter
        // goes up by one on every run, and the promotion paths and folders are built only when
        // promotion is enabled.
        if (!AppGlobals.initialized) {
            SharedPreferences globalPrefs = AppGlobals.prefs = PreferenceManager.getDefaultSharedPreferences(context);
            AppGlobals.displayMode = 2;
            globalPrefs.edit().putLong("rate_dialog_showed_count",
                    AppGlobals.prefs.getLong("rate_dialog_showed_count", 0L) + 1L).apply();
            if (PromotionUtils.isPromotionEnabled(context)) {
                ArrayList euCountries = new ArrayList<>(Arrays.asList(context.getResources()
                        .getStringArray(net.fenvaro.promotionsdk.R.array.eu_country)));
                // The locale country is checked in lower case against target_country and in upper
                // case against eu_country. A country found in target_country, say "xx", gives
                // appListPath V3/xx/ToolAppList.xml. A country found only in eu_country gives
                // V3/eu/ToolAppList.xml, and any other gives V3/ToolAppList.xml.
                String country = Locale.getDefault().getCountry();
                String countryPath;
                if (new ArrayList<>(Arrays.asList(context.getResources()
                        .getStringArray(net.fenvaro.promotionsdk.R.array.target_country))).contains(country.toLowerCase())) {
                    countryPath = country.toLowerCase();
                } else if (euCountries.contains(country.toUpperCase())) {
                    countryPath = "eu";
                } else {
                    countryPath = "";
                }
                AppGlobals.countryPath = countryPath;
                if (!TextUtils.isEmpty(countryPath)) {
                    AppGlobals.countryPath = "/" + AppGlobals.countryPath;
                    AppGlobals.appListPath = "V3" + AppGlobals.countryPath + "/ToolAppList.xml";
                } else {
                    AppGlobals.countryPath = "";
                    AppGlobals.appListPath = "V3/ToolAppList.xml";
                }
                // Icon and flash-image folders live under the app's files directory and are
                // created when absent.
                AppGlobals.iconDir = context.getFilesDir() + "/icon/";
                AppGlobals.flashImageDir = context.getFilesDir() + "/flashimg/";
                File iconDir = new File(AppGlobals.iconDir);
                if (!iconDir.exists()) {
                    iconDir.mkdirs();
                }
                File flashImageDir = new File(AppGlobals.flashImageDir);
                if (!flashImageDir.exists()) {
                    flashImageDir.mkdirs();
                }
                // The counters and the play icon index are read back here so that onDestroy can
                // write out updated values.
                AppGlobals.startDialogTimes = AppGlobals.prefs.getInt("start_dialog_times", 0);
                AppGlobals.playIconIndex = AppGlobals.prefs.getInt("PLAY_ICON_INDEX", 0);
                AppGlobals.exitDialogShowedCount = AppGlobals.prefs.getInt("exit_dialog_showed_count", 0);
            }
            AppGlobals.initialized = true;
        }
        // The update check, the DelayedStartupTask after 300 ms and the app-list request run once,
        // until onDestroy clears updateChecked. The activity itself is passed as the app-list
        // Callback, whose dataChanged method refreshes the gift badge.
        if (!AppGlobals.updateChecked) {
            AppGlobals.updateChecked = true;
            (AppGlobals.updateManager = new UpdateManager()).checkForUpdate(this);
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedStartupTask(this, 1), 300L);
            AppGlobals.requestAppList(getApplication(), getFilesDir().getPath(), this);
        }

        // Created on every onCreate, but only used by the ConsentCallback below.
        DeleteDialogListener deleteDialogListener = new DeleteDialogListener(MainActivity.this);
        // Consent handling runs once, until onDestroy clears consentRequested. The info update is
        // requested only if the helper has not requested it before. getAndSet(true) returns the
        // previous value, so only the first caller initializes ads. When ads can already be
        // requested, the callback's success method is called directly.
        if (!AppGlobals.consentRequested) {
            AppGlobals.consentRequested = true;
            Application application = getApplication();
            AdsHelper adsHelper = AdManager.getInstance(application);
            ConsentCallback consentCallback = new ConsentCallback(this, deleteDialogListener);
            BooleanHolder consentFlag = new BooleanHolder();
            Application helperApplication = adsHelper.application;
            // An application of type AbstractApplication makes the consent flag start as false
            // before the flag is handed to the success listener.
            if (helperApplication instanceof AbstractApplication) {
                consentFlag.value = false;
            }
            if (!adsHelper.consentRequested) {
                adsHelper.consentRequested = true;
                ConsentRequestParameters consentParams = ConsentUtils.buildParams(helperApplication);
                ConsentSuccessListener successListener = new ConsentSuccessListener(consentFlag, adsHelper, this, consentCallback);
                ConsentFailureListener failureListener = new ConsentFailureListener(consentCallback, 0);
                adsHelper.consentInformation.requestConsentInfoUpdate(this, consentParams, successListener, failureListener);
            }
            if (adsHelper.canRequestAds() && !adsHelper.adsInitialized.getAndSet(true)) {
                adsHelper.initializeAds();
                consentCallback.onConsentInfoUpdateSuccess();
            }
        }
        // The panel was already looked up above; this repeats the lookup only if that returned
        // null.
        if (slidingPanel == null) {
            slidingPanel = findViewById(R.id.main_sliding_up_panel_layout);
        }
        slidingPanel.setTouchEnabled(false);
        // Added here and removed in onDestroy.
        slidingPanel.addPanelSlideListener(this);
        // DelayedTask 0 runs on the main thread 100 ms later.
        new Handler().postDelayed(new DelayedTask(this, 0), 100L);

        // The setup container gets half the screen height, for example 1200 px on a 2400 px
        // screen. Every fragment the manager already holds, such as ones restored after
        // recreation, is removed before a new SetupFragment is added. None of this happens when
        // the screen size is null.
        Point point = ViewUtils.getScreenSize(this);
        if (point != null) {
            int displayHeight = point.y;
            FrameLayout setUpDialogFragmentFrameLayout = findViewById(R.id.main_fl_set_up_dialog_fragment);
            SlidingUpPanelLayout.LayoutParams setUpDialogFragmentLayoutParams = (SlidingUpPanelLayout.LayoutParams) setUpDialogFragmentFrameLayout.getLayoutParams();
            setUpDialogFragmentLayoutParams.height = (displayHeight / 2);
            setUpDialogFragmentFrameLayout.setLayoutParams(setUpDialogFragmentLayoutParams);
            List fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    getSupportFragmentManager().beginTransaction().remove((Fragment) fragments.get(i)).commitAllowingStateLoss();
                }
            }
            setupFragment = new SetupFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_fl_set_up_dialog_fragment, setupFragment, "").commit();
        }

        // With enableSave false, a non-empty input that is not sample text is replaced by lastText
        // and not saved.
        refreshBackground(false);

        View content = getWindow().getDecorView();
        //监听ViewTree的变化
        content.getViewTreeObserver().addOnGlobalLayoutListener(new DecorLayoutListener(this, content));

        // Empty input shows the placeholder string and hides the delete icon; otherwise the typed
        // text is shown and the icon is visible.
        String text = mEtContent.getText().toString();
        if (TextUtils.isEmpty(text)) {
            barrageTextView.showText = getString(R.string.please_enter_barrage);
            barrageTextView.setShowTextSize(barrageTextView.showTextSize);
            mEtDeleteImageView.setVisibility(View.GONE);
        } else {
            barrageTextView.showText = text;
            barrageTextView.setShowTextSize(barrageTextView.showTextSize);
            mEtDeleteImageView.setVisibility(View.VISIBLE);
        }

        // Text that TextInputUtils rejects for custom fonts is forced to typeface 0; otherwise the
        // stored KEY_EFFECT typeface is used.
        if (!TextInputUtils.canUseCustomFonts(barrageTextView.getShowText())) {
            barrageTextView.setShowTextTypeface(0, true);
        } else {
            barrageTextView.setShowTextTypeface(prefs.getInt(LedConstants.KEY_EFFECT, 0), true);
        }

        // DialogClickListener 6 handles the delete icon, TextChangeWatcher gets the text edits,
        // and TouchListener gets touches on the overlay view.
        mEtDeleteImageView.setOnClickListener(new DialogClickListener(mEtContent, 6));
        mEtContent.addTextChangedListener(new TextChangeWatcher(this));
        touchView.setOnTouchListener(new TouchListener(this));
        //添加TextureView监听
        textureView.setSurfaceTextureListener(this);
        // The icon clicks and the three save-option clicks go through onClick, which tells them
        // apart by view id.
        mLockImageView.setOnClickListener(this);
        mSaveModelImageView.setOnClickListener(this);
        mSwitchBgImageView.setOnClickListener(this);
        setUpImageView.setOnClickListener(this);
        mPlayImageView.setOnClickListener(this);

        saveGifLayout.setOnClickListener(this);
        savePictureLayout.setOnClickListener(this);
        saveModelLayout.setOnClickListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (barrageTextView != null) {
            // Only scrolling text (scrollDirection other than 0) is reset and hidden on pause.
            // pendingScrollRestore then makes onResume post DelayedTask 1 after 500 ms.
            if (scrollDirection != 0) {
                barrageTextView.setScrollAnimation(ScrollBarrageTextView.DIRECTION_STATIC);
                barrageTextView.setVisibility(View.GONE);
                if (!pendingScrollRestore) {
                    pendingScrollRestore = true;
                }
            }
        }
        // While the save dialog is showing, cancel is raised for the GIF run and every captured
        // frame is recycled and dropped.
        if (saveLoadingDialog != null && saveLoadingDialog.isShowing()) {
            cancel = true;
            recycleBitmaps();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The gift badge is refreshed only when promotion and gifts are enabled and dataChanged
        // has not nulled giftAdView.
        if (PromotionUtils.isPromotionEnabled(this)) {
            if (!AppGlobals.isGiftDisabled()) {
                if (giftAdView != null) {
                    giftAdView.refreshBadge();
                }
            }
        }
        // When AppGlobals.leaving is set, a popup naming the app appears at the top left.
        // Dismissing it, by hand or automatically after 1500 ms, finishes the activity. Any
        // exception, such as a failed package lookup, is swallowed.
        if (AppGlobals.leaving) {
            try {
                if (!isFinishing()) {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
                    String appName = info.applicationInfo.loadLabel(getPackageManager()).toString();
                    PopupWindow pw = AppGlobals.createLeavingPopup(this, "You're leaving " + appName);
                    pw.showAtLocation(getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, 0);
                    pw.setOnDismissListener(this::finish);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (pw.isShowing()) pw.dismiss();
                    }, 1500);
                }
            } catch (Exception ignore) {}
        }

        // 视频背景：VIDEO_BG_START..VIDEO_BG_END 之间，且不是两个纯色模式
        if (scrollDirection != 0 || flashEffect || (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE)) {
            // Any animated state resumes playing on return, whatever the play button showed before
            // the activity left the screen.
            barrageTextView.setPaused(false);
            mPlayImageView.setImageResource(R.drawable.ic_btn_pause);
            if (!playing) playing = true;
            if (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                    && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE) {
                // For a video background, any old player is released and videoRunnable is reposted,
                // provided the surface already exists.
                resetTextureView();
            }
        }
        if (pendingScrollRestore) {
            new Handler().postDelayed(new DelayedTask(this, 1), 500);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 123 is the ModelActivity launch from onClick. A missing
        // EXTRA_RESULT_CHANGED counts as true, so the current text is kept as lastText. The text
        // view reloads its own preferences before this activity reloads its fields and redraws the
        // background.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    boolean isDefaultModel = intent.getBooleanExtra(LedConstants.EXTRA_RESULT_CHANGED, true);
                    barrageTextView.loadPreferences();
                    loadSettings();
                    refreshBackground(isDefaultModel);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_iv_lock_screen) {
            screenLocked = !screenLocked;
            // Locking hides all controls. Unlocking also cancels lockFadeAnim and restores full
            // alpha so the icon is not left partly faded.
            if (screenLocked) {
                mLockImageView.setImageResource(R.drawable.ic_btn_home_lock);
                setControlsVisible(false);
            } else {
                if (lockFadeAnim != null) {
                    lockFadeAnim.cancel();
                    mLockImageView.setAlpha(1f);
                    lockFadeAnim = null;
                }
                mLockImageView.setImageResource(R.drawable.ic_btn_home_unlock);
                setControlsVisible(true);
            }
        } else if (v.getId() == R.id.main_iv_save_model) {
            // The save sheet takes the controls' place. Scrolling text offers GIF and not picture,
            // static text offers picture and not GIF, and the model option is left as it is.
            setControlsVisible(false);
            if (saveLayout.getVisibility() == View.GONE) {
                saveLayout.setVisibility(View.VISIBLE);
            }
            if (scrollDirection != 0) {
                if (saveGifLayout.getVisibility() == View.GONE) {
                    saveGifLayout.setVisibility(View.VISIBLE);
                }
                if (savePictureLayout.getVisibility() == View.VISIBLE) {
                    savePictureLayout.setVisibility(View.GONE);
                }
            } else {
                if (saveGifLayout.getVisibility() == View.VISIBLE) {
                    saveGifLayout.setVisibility(View.GONE);
                }
                if (savePictureLayout.getVisibility() == View.GONE) {
                    savePictureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.main_iv_switch_bg_mode) {
            Intent intent = new Intent(this, ModelActivity.class);
            Application application = getApplication();
            // ModelActivity starts here only when no interstitial shows; otherwise the intent is
            // handed to AdCallback.
            if (!AdManager.getInstance(application).showInterstitialAd(this, "", true, new AdCallback(MainActivity.this, intent, 0))) {
                startActivityForResult(intent, 123);
            }
        } else if (v.getId() == R.id.main_iv_setup) {
            // If an animated state was paused, it starts playing before the setup panel opens.
            if (scrollDirection != 0 || flashEffect || (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                    && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE)) {
                if (!playing) startPlayback();
            }
            if (keyboardShown) {
                KeyboardUtils.hideKeyboard(mEtContent);
            }
            setControlsVisible(false);
            // Only a collapsed panel is opened. While the keyboard is up, expansion waits 500 ms
            // through DelayedTask 2, after the hide call above.
            if (slidingPanel.getPanelState() == PanelState.COLLAPSED) {
                if (keyboardShown) {
                    new Handler().postDelayed(new DelayedTask(this, 2), 500);
                } else {
                    slidingPanel.setPanelState(PanelState.EXPANDED);
                }
            }

            // Index 1 of setupFragment.fragments must be the font tab, or this cast fails.
            SetupFontFragment setupFontFragment = (SetupFontFragment) setupFragment.fragments.get(1);
            setupFontFragment.updatePreview();

            // When KEY_MODEL_SAVED is set, every tab reloads its settings and resyncs its
            // selection once, then the flag is cleared.
            boolean shouldUpdate = prefs.getBoolean(LedConstants.KEY_MODEL_SAVED, false);
            if (shouldUpdate) {
                List list = setupFragment.fragments;
                for (int i = 0; i < list.size(); i++) {
                    Fragment fragment = (Fragment) list.get(i);
                    // Direction 1 or 2 selects icon 1 or 2 and enables speed; any other direction
                    // selects icon 3 and disables speed. At most one other icon is deselected
                    // first, and nothing changes when the matching icon is already selected.
                    if (fragment instanceof SetupScrollFragment) {
                        SetupScrollFragment setupScrollFragment = (SetupScrollFragment) fragment;
                        setupScrollFragment.loadPreferences(this);
                        if (setupScrollFragment.scrollDirection == 1) {
                            if (!(setupScrollFragment.directionIcon1.isSelected())) {
                                if (setupScrollFragment.directionIcon2.isSelected()) {
                                    setupScrollFragment.directionIcon2.setSelected(false);
                                } else if (setupScrollFragment.directionIcon3.isSelected()) {
                                    setupScrollFragment.directionIcon3.setSelected(false);
                                }
                                setupScrollFragment.setSpeedEnabled(true);
                                setupScrollFragment.directionIcon1.setSelected(true);
                            }
                        } else if (setupScrollFragment.scrollDirection == 2) {
                            if (!(setupScrollFragment.directionIcon2.isSelected())) {
                                if (setupScrollFragment.directionIcon1.isSelected()) {
                                    setupScrollFragment.directionIcon1.setSelected(false);
                                } else if (setupScrollFragment.directionIcon3.isSelected()) {
                                    setupScrollFragment.directionIcon3.setSelected(false);
                                }
                                setupScrollFragment.setSpeedEnabled(true);
                                setupScrollFragment.directionIcon2.setSelected(true);
                            }
                        } else {
                            if (!(setupScrollFragment.directionIcon3.isSelected())) {
                                if (setupScrollFragment.directionIcon1.isSelected()) {
                                    setupScrollFragment.directionIcon1.setSelected(false);
                                } else if (setupScrollFragment.directionIcon2.isSelected()) {
                                    setupScrollFragment.directionIcon2.setSelected(false);
                                }
                                setupScrollFragment.setSpeedEnabled(false);
                                setupScrollFragment.directionIcon3.setSelected(true);
                            }
                        }

                        // The six stored speeds map to speed slots 0..5, from 1.2 to slot 0
                        // through 0.2 to slot 5. A speed such as 0.5 matches none of them and
                        // leaves the slot selection untouched.
                        if (setupScrollFragment.scrollSpeed == 1.2f) {
                            setupScrollFragment.selectSpeed(0);
                        } else if (setupScrollFragment.scrollSpeed == 0.8f) {
                            setupScrollFragment.selectSpeed(1);
                        } else if (setupScrollFragment.scrollSpeed == 0.6f) {
                            setupScrollFragment.selectSpeed(2);
                        } else if (setupScrollFragment.scrollSpeed == 0.4f) {
                            setupScrollFragment.selectSpeed(3);
                        } else if (setupScrollFragment.scrollSpeed == 0.3f) {
                            setupScrollFragment.selectSpeed(4);
                        } else if (setupScrollFragment.scrollSpeed == 0.2f) {
                            setupScrollFragment.selectSpeed(5);
                        }
                    } else if (fragment instanceof SetupFontFragment) {
                        // Size, typeface and effects are selected again from the reloaded
                        // preferences.
                        SetupFontFragment fontFragment = (SetupFontFragment) fragment;
                        fontFragment.loadPreferences(this);
                        fontFragment.selectTextSize(fontFragment.textSize);
                        fontFragment.selectTypeface(fontFragment.typeface);
                        fontFragment.refreshEffects();
                        int textColor = fontFragment.showTextColor;
                        // A color equal to one of the nine presets or to the current selection is
                        // simply selected. Any other color counts as custom: it becomes
                        // selectedTextColor, the preview and the first color item take it, it is
                        // selected, and it is stored under KEY_CUSTOM_TEXT_COLOR.
                        if (textColor != LedConstants.COLOR_PRESET_ONE && textColor != LedConstants.COLOR_PRESET_TWO
                                && textColor != LedConstants.COLOR_PRESET_THREE && textColor != LedConstants.COLOR_PRESET_FOUR
                                && textColor != LedConstants.COLOR_PRESET_FIVE && textColor != LedConstants.COLOR_PRESET_SIX
                                && textColor != LedConstants.COLOR_PRESET_SEVEN && textColor != LedConstants.COLOR_PRESET_EIGHT
                                && textColor != LedConstants.COLOR_PRESET_NINE && textColor != fontFragment.selectedTextColor) {
                            fontFragment.selectedTextColor = textColor;
                            fontFragment.colorPreview.setBackground(textColor);
                            fontFragment.selectTextColor(fontFragment.colorItems.get(0).resId
                                    = fontFragment.selectedTextColor);
                            fontFragment.preferences.edit().putInt(LedConstants.KEY_CUSTOM_TEXT_COLOR, fontFragment.selectedTextColor).apply();
                        } else {
                            fontFragment.selectTextColor(textColor);
                        }
                    } else if (fragment instanceof SetupBackgroundFragment) {
                        SetupBackgroundFragment setupBackgroundFragment = (SetupBackgroundFragment) fragment;
                        setupBackgroundFragment.loadPreferences(this);
                        // shownColor first turns the two preset modes into their colors. Video
                        // values, the listed presets, the three gradients and the current
                        // selection are selected directly. Anything else becomes a custom
                        // background in the first color item and is stored under
                        // KEY_CUSTOM_BACKGROUND.
                        int bg = shownColor(setupBackgroundFragment.savedShowBackground);
                        if (bg >= LedConstants.VIDEO_BG_START && bg <= LedConstants.VIDEO_BG_END || bg == LedConstants.COLOR_PRESET_NINE
                                || bg == LedConstants.COLOR_PRESET_TWO || bg == LedConstants.COLOR_PRESET_THREE
                                || bg == LedConstants.COLOR_PRESET_FOUR || bg == LedConstants.COLOR_PRESET_FIVE
                                || bg == LedConstants.COLOR_PRESET_SIX || bg == LedConstants.COLOR_PRESET_SEVEN
                                || bg == LedConstants.COLOR_PRESET_EIGHT
                                || bg == LedConstants.BG_GRADIENT_ONE || bg == LedConstants.BG_GRADIENT_TWO || bg == LedConstants.BG_GRADIENT_THREE
                                || bg == setupBackgroundFragment.selectedBackground) {
                            setupBackgroundFragment.updateSelection(bg);
                        } else {
                            setupBackgroundFragment.selectedBackground = bg;
                            setupBackgroundFragment.previewText.setBackground(bg);
                            setupBackgroundFragment.updateSelection(setupBackgroundFragment.colorItems.get(0).resId
                                    = setupBackgroundFragment.selectedBackground);
                            setupBackgroundFragment.preferences.edit().putInt(LedConstants.KEY_CUSTOM_BACKGROUND, setupBackgroundFragment.selectedBackground).apply();
                        }
                    }
                }
                prefs.edit().putBoolean(LedConstants.KEY_MODEL_SAVED, false).apply();
            }
        } else if (v.getId() == R.id.main_iv_play) {
            long currentClickTime = System.currentTimeMillis();

            // Clicks must be more than 500 ms apart. With the last accepted click at 1000 ms, a
            // click at 1500 ms is dropped and one at 1501 ms is taken; a dropped click does not
            // move lastClickTime.
            if (currentClickTime - lastClickTime > 500) {
                lastClickTime = currentClickTime;
            } else {
                return;
            }

            // Pausing stops the text and, for a video background, a running player. Resuming goes
            // through startPlayback.
            if (playing) {
                barrageTextView.setPaused(true);
                mPlayImageView.setImageResource(R.drawable.ic_btn_play);
                if (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                        && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
                playing = false;
            } else {
                startPlayback();
            }
        } else if (v.getId() == R.id.main_ll_save_as_gif) {
            // GIF saving is refused with a toast for text longer than 30 characters. Text of
            // exactly 30 characters proceeds once storage permission is confirmed.
            if (barrageTextView.getShowText().length() <= 30) {
                if (checkStoragePermission()) {
                    // The capture needs moving text, so playback starts if it was paused, the
                    // scroll-end flag is cleared and the scroll animation is set again for the
                    // current direction.
                    if (!playing) startPlayback();
                    saveLoadingDialog = new SaveLoadingDialog(MainActivity.this, new SaveLoadingListener(this, 15));
                    saveLoadingDialog.show();
                    barrageTextView.setIsScrollEnd(false);
                    barrageTextView.setScrollAnimation(scrollDirection);

                    cancel = false;
                    gifFrameCount = 0;
                    gifListener = new DeleteDialogListener(this);
                    // The GIF run happens on a new thread, so the controls come back right away
                    // while the dialog stays up.
                    new Thread(gifRunnable).start();

                    setControlsVisible(true);
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.gif_tip_content_too_long), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.main_ll_save_as_picture) {
            if (checkStoragePermission()) {
                // Clearing rotateMatrix makes captureBitmap build a fresh 90-degree matrix.
                rotateMatrix = null;
                Bitmap bitmap = captureBitmap();

                // The target folder is Pictures/LED on external storage; mkdir creates only that
                // last folder level.
                String savePath = Environment.getExternalStorageDirectory() + File.separator +
                        Environment.DIRECTORY_PICTURES + File.separator + "LED";

                File filePath = new File(savePath);
                if (!filePath.exists()) {
                    filePath.mkdir();
                }

                // The name follows the pattern yyyyMMdd_HHmmss in the default locale, plus .jpg,
                // which makes 19 characters in all. If a file with that name already exists,
                // nothing is written and the failure toast shows.
                long currentTimeMillis = System.currentTimeMillis();
                String formatTime = "yyyyMMdd_HHmmss";
                SimpleDateFormat sdf = new SimpleDateFormat(formatTime);
                String currentTimeString = sdf.format(new Date(currentTimeMillis));
                String saveImgPath = currentTimeString + ".jpg";

                File f = new File(filePath, saveImgPath);
                String filename = null;
                if (!f.exists()) {
                    Uri uri = null;
                    try {
                        ContentValues contentValues = new ContentValues();
                        // From API 29 (Q) the media store places the file by RELATIVE_PATH;
                        // earlier versions take the absolute path in DATA. The display name is the
                        // timestamp without an extension.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "LED");
                        } else {
                            contentValues.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                        }
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, currentTimeString);
                        contentValues.put(MediaStore.MediaColumns.SIZE, f.length());
                        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // If the insert or the scan broadcast throws, the error is logged; a null
                        // uri then leaves filename null and leads to the failure toast.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentValues);

                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (uri != null) {
                        // 通过Uri获取OutPutStream
                        OutputStream outputStream = null;
                        try {
                            // The bitmap is written as JPEG at quality 100. filename is set only
                            // after the stream closes without error, so any IOException ends in
                            // the failure toast. On success the toast shows the computed file
                            // path, not the uri.
                            outputStream = getContentResolver().openOutputStream(uri);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();

                            filename = f.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write still closes the stream.
                            try {
                                if (outputStream != null) outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }

                if (null != filename) {
                    // 显示保存实际的路径
                    Toast.makeText(getApplicationContext(), filename, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                }
                setControlsVisible(true);
            }
        } else if (v.getId() == R.id.main_ll_save_as_model) {
            // The parameter set taken from the text view is given bgMode and the double-shadow,
            // shadow-color and stroke-color values before it is compared.
            ScrollBarrageParameter scrollBarrageParameter = barrageTextView.getScrollBarrageParameter();

            scrollBarrageParameter.background = bgMode;
            scrollBarrageParameter.textEffectDoubleShadow = (barrageTextView.getShowTextEffectDoubleShadow()
                    ? 1 : 0);
            scrollBarrageParameter.textEffectShadowColor = barrageTextView.getShowTextEffectShadowColor();
            scrollBarrageParameter.textEffectStrokeColor = barrageTextView.getShowTextEffectStrokeColor();

            HistoryDatabase history = HistoryDatabase.getInstance(getApplicationContext());
            ArrayList scrollBarrageParameterList = history.queryAll();
            boolean alreadySaved = false;
            ScrollBarrageParameter parameter;
            // The model counts as already saved when any stored row matches on all 14 fields, with
            // scroll speeds compared as exact floats. The loop does not stop at the first match.
            for (int i = 0; i < scrollBarrageParameterList.size(); i++) {
                parameter = (ScrollBarrageParameter) scrollBarrageParameterList.get(i);
                if (scrollBarrageParameter.text.equals(parameter.text) &&
                        scrollBarrageParameter.scrollDirection == parameter.scrollDirection &&
                        scrollBarrageParameter.scrollSpeed == parameter.scrollSpeed &&
                        scrollBarrageParameter.textSize == parameter.textSize &&
                        scrollBarrageParameter.textTypeface == parameter.textTypeface &&
                        scrollBarrageParameter.textEffectGlow == parameter.textEffectGlow &&
                        scrollBarrageParameter.textEffectFlash == parameter.textEffectFlash &&
                        scrollBarrageParameter.textEffectShadow == parameter.textEffectShadow &&
                        scrollBarrageParameter.textEffectStroke == parameter.textEffectStroke &&
                        scrollBarrageParameter.textColor == parameter.textColor &&
                        scrollBarrageParameter.background == parameter.background &&
                        scrollBarrageParameter.textEffectDoubleShadow == parameter.textEffectDoubleShadow &&
                        scrollBarrageParameter.textEffectShadowColor == parameter.textEffectShadowColor &&
                        scrollBarrageParameter.textEffectStrokeColor == parameter.textEffectStrokeColor) {
                    alreadySaved = true;
                }
            }

            if (alreadySaved) {
                Toast.makeText(getApplicationContext(), getString(R.string.model_already_saved), Toast.LENGTH_SHORT).show();
            } else {
                // Each field goes into its own snake-case column of the History table.
                HistoryDatabase historyDatabase = HistoryDatabase.getInstance(this);
                ContentValues values = new ContentValues();
                values.put("text", scrollBarrageParameter.text);
                values.put("scroll_direction", Integer.valueOf(scrollBarrageParameter.scrollDirection));
                values.put("scroll_speed", Float.valueOf(scrollBarrageParameter.scrollSpeed));
                values.put("text_size", Integer.valueOf(scrollBarrageParameter.textSize));
                values.put("text_typeface", Integer.valueOf(scrollBarrageParameter.textTypeface));
                values.put("text_effect_glow", Integer.valueOf(scrollBarrageParameter.textEffectGlow));
                values.put("text_effect_flash", Integer.valueOf(scrollBarrageParameter.textEffectFlash));
                values.put("text_effect_shadow", Integer.valueOf(scrollBarrageParameter.textEffectShadow));
                values.put("text_effect_stroke", Integer.valueOf(scrollBarrageParameter.textEffectStroke));
                values.put("text_color", Integer.valueOf(scrollBarrageParameter.textColor));
                values.put("background", Integer.valueOf(scrollBarrageParameter.background));
                values.put("text_effect_double_shadow", Integer.valueOf(scrollBarrageParameter.textEffectDoubleShadow));
                values.put("text_effect_shadow_color", Integer.valueOf(scrollBarrageParameter.textEffectShadowColor));
                values.put("text_effect_stroke_color", Integer.valueOf(scrollBarrageParameter.textEffectStrokeColor));
                historyDatabase.database.insert("History", null, values);
                Toast.makeText(getApplicationContext(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
            // The save sheet closes and the controls return in both outcomes.
            setControlsVisible(true);
        }
    }

    /**
     * Resumes the text and, for a video background, a player that exists and is paused, then marks
     * playing. With no player yet, only the text resumes.
     */
    public final void startPlayback() {
        barrageTextView.setPaused(false);
        mPlayImageView.setImageResource(R.drawable.ic_btn_pause);
        if (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
        playing = true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing videoRunnable and every other queued message keeps posted video work from running
        // after the views below are nulled.
        if (handler != null) {
            handler.removeCallbacks(videoRunnable);
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quitSafely();
            handler = null;
        }
        // The panel is collapsed, detached from this listener and emptied before the field is
        // nulled.
        if (slidingPanel != null) {
            PanelState panelState = slidingPanel.getPanelState();
            if (panelState != PanelState.COLLAPSED) {
                slidingPanel.setPanelState(PanelState.COLLAPSED);
            }
            slidingPanel.removePanelSlideListener(this);
            slidingPanel.removeAllViews();
            slidingPanel = null;
        }
        if (barrageTextView != null) {
            // Update listeners are removed before cancel, so the cancelled animator no longer
            // calls back into the text view.
            ValueAnimator scrollAnimator = barrageTextView.scrollAnimator;
            if (scrollAnimator != null) {
                scrollAnimator.removeAllUpdateListeners();
                barrageTextView.scrollAnimator.cancel();
                barrageTextView.scrollAnimator = null;
            }
            barrageTextView = null;
        }

        // The ad in adLayout is released through the ads helper with code 205 before its views are
        // removed.
        if (adLayout != null) {
            AdsHelper adsHelper = AdManager.getInstance(getApplication());
            adsHelper.releaseAd(adLayout, 205);
            adLayout.removeAllViews();
            adLayout = null;
        }
        if (adFrameLayout != null) {
            adFrameLayout.removeAllViews();
            adFrameLayout = null;
        }

        // Counters are written first: exit_dialog_showed_count goes up by one and the play icon
        // index is kept. Then the AppGlobals flags are reset, so the next onCreate repeats the
        // initialization, update check and consent request, and finally the ads helper is
        // released.
        Application application = getApplication();
        AppGlobals.running = false;
        SharedPreferences globalPrefs = AppGlobals.prefs;
        if (globalPrefs != null) {
            SharedPreferences.Editor editor = globalPrefs.edit();
            editor.putInt("exit_dialog_showed_count", AppGlobals.exitDialogShowedCount + 1);
            editor.putInt("PLAY_ICON_INDEX", AppGlobals.playIconIndex);
            editor.apply();
        }
        AppGlobals.initialized = false;
        AppGlobals.updateChecked = false;
        AppGlobals.rateDialogOpened = false;
        AppGlobals.consentRequested = false;
        AppGlobals.leaving = false;
        AppGlobals.updateAppList(null);
        AppGlobals.insideAdsItems = new ArrayList<>();
        AppGlobals.updateManager = null;
        AppGlobals.exitDialogShowedCount = 0;
        AppGlobals.currentIndex = -1;
        AppGlobals.currentGiftIndex = -1;
        AdManager.getInstance(application).release();
    }

    /**
     * Applies the loaded fields to the play button, the background views and the input text. It
     * does not start, stop or release the player; setBackgroundMode does that.
     */
    public final void refreshBackground(boolean enableSave) {
        // The play button shows for scrolling text, flash and video backgrounds; a still plain
        // or gradient screen hides it.
        if (scrollDirection == 0 && !flashEffect) {
            if (bgMode < LedConstants.VIDEO_BG_START || bgMode > LedConstants.VIDEO_BG_END
                    || bgMode == LedConstants.BG_MODE_PRESET_NINE || bgMode == LedConstants.BG_MODE_PRESET_THREE) {
                setPlayButtonVisible(false);
            } else {
                setPlayButtonVisible(true);
            }
        } else {
            setPlayButtonVisible(true);
        }

        // Video shows the TextureView and hides backgroundView. Any other mode hides the
        // TextureView and defaultBgView and paints backgroundView: gradients as drawables, the two
        // preset modes as their colors, and any other value as that ARGB color.
        if (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE) {
            if (backgroundView.getVisibility() == View.VISIBLE) backgroundView.setVisibility(View.GONE);
            if (textureView.getVisibility() == View.GONE) {
                textureView.setVisibility(View.VISIBLE);
            }
        } else {
            if (textureView.getVisibility() == View.VISIBLE) textureView.setVisibility(View.GONE);
            if (defaultBgView.getVisibility() == View.VISIBLE) {
                defaultBgView.setVisibility(View.GONE);
            }
            if (backgroundView.getVisibility() == View.GONE) {
                backgroundView.setVisibility(View.VISIBLE);
            }
            if (bgMode == LedConstants.BG_GRADIENT_ONE) {
                backgroundView.setBackgroundResource(R.drawable.gradient_bg_big_one);
            } else if (bgMode == LedConstants.BG_GRADIENT_TWO) {
                backgroundView.setBackgroundResource(R.drawable.gradient_bg_big_two);
            } else if (bgMode == LedConstants.BG_GRADIENT_THREE) {
                backgroundView.setBackgroundResource(R.drawable.gradient_bg_big_three);
            } else if (bgMode == LedConstants.BG_MODE_PRESET_NINE) {
                backgroundView.setBackgroundColor(LedConstants.COLOR_PRESET_NINE);
            } else if (bgMode == LedConstants.BG_MODE_PRESET_THREE) {
                backgroundView.setBackgroundColor(LedConstants.COLOR_PRESET_THREE);
            } else {
                backgroundView.setBackgroundColor(bgMode);
            }
        }

        String text = mEtContent.getText().toString();
        if (TextUtils.isEmpty(text)) {//如果输入框的文本为空，恢复最近一次编辑的
            mEtContent.setText(lastText);
            mEtContent.setSelection(mEtContent.length());
        } else {
            // The input is compared with the sixteen sample model texts, and showing one of them
            // never replaces lastText. Other text becomes lastText and is persisted only when
            // enableSave is true; otherwise the input goes back to lastText.
            boolean isModelText = text.equals(getResources().getString(R.string.model_one_text)) ||
                    text.equals(getResources().getString(R.string.model_two_text)) ||
                    text.equals(getResources().getString(R.string.model_three_text)) ||
                    text.equals(getResources().getString(R.string.model_four_text)) ||
                    text.equals(getResources().getString(R.string.model_five_text)) ||
                    text.equals(getResources().getString(R.string.model_six_text)) ||
                    text.equals(getResources().getString(R.string.model_seven_text)) ||
                    text.equals(getResources().getString(R.string.model_eight_text)) ||
                    text.equals(getResources().getString(R.string.model_nine_text)) ||
                    text.equals(getResources().getString(R.string.model_ten_text)) ||
                    text.equals(getResources().getString(R.string.model_eleven_text)) ||
                    text.equals(getResources().getString(R.string.model_twelve_text)) ||
                    text.equals(getResources().getString(R.string.model_thirteen_text)) ||
                    text.equals(getResources().getString(R.string.model_fourteen_text)) ||
                    text.equals(getResources().getString(R.string.model_fifteen_text)) ||
                    text.equals(getResources().getString(R.string.model_sixteen_text));

            if (isModelText) {
                mEtContent.setText(lastText);
                mEtContent.setSelection(mEtContent.length());
            } else {
                if (enableSave) {
                    lastText = text;
                    prefs.edit().putString(LedConstants.KEY_MODEL_NAME, lastText).apply();
                } else {
                    mEtContent.setText(lastText);
                    mEtContent.setSelection(mEtContent.length());
                }
            }
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps the texture before resetTextureView runs, because resetTextureView
        // posts videoRunnable only when surface is non-null.
        surface = new Surface(surfaceTexture);
        resetTextureView();
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Clearing surface stops later resetTextureView calls from posting video work. Returning
        // true lets the TextureView release the SurfaceTexture itself.
        surface = null;

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Runs only when a surface exists. It stops and releases any current player, logging
     * IllegalStateException, then posts videoRunnable to the background handler unless onDestroy
     * has nulled it.
     */
    public final void resetTextureView() {
        if (surface != null) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Nulling the released player keeps startPlayback and the pause branch in onClick
                // from touching it.
                mediaPlayer = null;
            }
            if (handler != null) {
                handler.post(videoRunnable);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // A back press with the save sheet open only closes the sheet. In landscape, or on a
        // device without in-app review, the activity finishes at once.
        if (saveLayout.getVisibility() == View.VISIBLE) {
            setControlsVisible(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        } else if (!DeviceUtils.isInAppReviewSupported(getApplication())) {
            finish();
        } else if (!isFinishing()) {
            if (AppGlobals.prefs == null) {
                AppGlobals.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            }
            Application application = getApplication();
            String packageName;
            String email;
            // An AbstractApplication must supply a non-null package name and a non-empty email, or
            // a RateParamsException is thrown. Any other application passes empty strings.
            if (application instanceof AbstractApplication) {
                AppConfig rateParams = ((AbstractApplication) application).rateParams();
                if (rateParams.packageName != null && !TextUtils.isEmpty(rateParams.email)) {
                    packageName = rateParams.packageName;
                    email = rateParams.email;
                } else {
                    throw new RateParamsException("AbstractApplication.rateParams()\u4e0d\u80fd\u8fd4\u56de\u7a7a\u3002\u8fd4\u56de<\u5305\u540d,\u90ae\u7bb1>\u6216<\"\",\u90ae\u7bb1>\u3002",
                            1);
                }
            } else {
                packageName = "";
                email = "";
            }
            // Once APP_RATE is set the rate dialog never shows: the activity finishes when
            // shouldSkipExitDialog is true, and the exit dialog appears otherwise.
            if (AppGlobals.prefs.getBoolean("APP_RATE", false)) {
                if (AppGlobals.shouldSkipExitDialog(this)) {
                    finish();
                } else {
                    BottomExitDialog.show(this);
                }
            } else if (AppGlobals.shouldSkipExitDialog(this)) {
                finish();
            } else if (new Random(System.currentTimeMillis()).nextInt(10) + 1 <= 2 && !AppGlobals.rateDialogOpened) {
                AppGlobals.rateDialogOpened = true;
                RateDialog.showRateDialog(getSupportFragmentManager(), email, packageName);
            } else {
                BottomExitDialog.show(this);
            }
        }
    }

    @Override
    public final void dataChanged(ArrayList list) {
        // The new list is stored first, and the badge count is then read from
        // AppGlobals.getNewGiftCount.
        AppGlobals.updateAppList(list);
        try {
            TextView countView = findViewById(net.fenvaro.promotionsdk.R.id.newcount_tv);
            int newCount = AppGlobals.getNewGiftCount();
            if (newCount > 0) {
                findViewById(net.fenvaro.promotionsdk.R.id.promotion_icon).setVisibility(View.VISIBLE);
                // Counts above 9 use the small background at 9 sp and lower counts 11 sp: 12 shows
                // at 9 sp and 7 at 11 sp. A count of 0 hides the promotion icon. Exceptions, such
                // as a promotion view missing from this layout, are ignored.
                if (newCount > 9) {
                    countView.setBackgroundResource(net.fenvaro.promotionsdk.R.drawable.newcount_bg_little);
                    countView.setText("" + newCount);
                    countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
                } else {
                    countView.setBackgroundResource(net.fenvaro.promotionsdk.R.drawable.newcount_bg);
                    countView.setText("" + newCount);
                    countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
                }
                countView.setVisibility(View.VISIBLE);
                countView.startAnimation(AnimationUtils.loadAnimation(this, net.fenvaro.promotionsdk.R.anim.newcount_in));
            } else {
                findViewById(net.fenvaro.promotionsdk.R.id.promotion_icon).setVisibility(View.GONE);
            }
        } catch (Exception ignore) {}

        // The panel field may have been nulled by onDestroy, so it is looked up again before its
        // state is read.
        if (slidingPanel == null) {
            slidingPanel = findViewById(R.id.main_sliding_up_panel_layout);
        }

        // Gift ad visibility changes only while the panel is collapsed and the screen is unlocked.
        // Hiding it also nulls giftAdView, which onResume checks for null; showing it again looks
        // the view up again.
        if (slidingPanel.getPanelState() == PanelState.COLLAPSED && !screenLocked) {
            if (PromotionUtils.isPromotionEnabled(this)) {
                if (!AppGlobals.isGiftDisabled()) {
                    if (giftAdLayout.getVisibility() == View.GONE) {
                        giftAdLayout.setVisibility(View.VISIBLE);
                    }
                    if (giftAdView == null) {
                        giftAdView = findViewById(R.id.main_gift_ad);
                    }
                    giftAdView.refreshBadge();
                } else {
                    if (giftAdLayout.getVisibility() == View.VISIBLE) {
                        giftAdLayout.setVisibility(View.GONE);
                        giftAdView = null;
                    }
                }
            } else {
                if (giftAdLayout.getVisibility() == View.VISIBLE) {
                    giftAdLayout.setVisibility(View.GONE);
                    giftAdView = null;
                }
            }
        }
    }

    @Override
    public final void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * Once the setup panel has closed, the screen takes up what its tabs stored (direction, flash,
     * background) and, unless locked, shows its controls again.
     */
    @Override
    public final void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        // Only a change into COLLAPSED from another state applies the settings. EXPANDED to
        // COLLAPSED does, while moves between other states do nothing.
        if (newState == PanelState.COLLAPSED && previousState != PanelState.COLLAPSED) {
            loadSettings();
            setScrollDirection(scrollDirection);
            setFlashEffect(flashEffect);
            setBackgroundMode(bgMode);
            if (!screenLocked) {
                setControlsVisible(true);
            }
        }
    }

    /**
     * Shows or hides the lock icon, save-model icon, bottom bar and ad frame together. Showing
     * also closes the save sheet and, with promotion on, shows the gift layout. Hiding also hides
     * the keyboard and, with promotion on, the gift layout.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            bottomLayout.setVisibility(View.VISIBLE);
            mLockImageView.setVisibility(View.VISIBLE);
            mSaveModelImageView.setVisibility(View.VISIBLE);
            adFrameLayout.setVisibility(View.VISIBLE);

            if (PromotionUtils.isPromotionEnabled(this)) {
                if (giftAdLayout.getVisibility() == View.GONE) {
                    giftAdLayout.setVisibility(View.VISIBLE);
                }
            }

            if (saveLayout.getVisibility() == View.VISIBLE) {
                saveLayout.setVisibility(View.GONE);
            }
        } else {
            if (PromotionUtils.isPromotionEnabled(this)) {
                if (giftAdLayout.getVisibility() == View.VISIBLE) {
                    giftAdLayout.setVisibility(View.GONE);
                }
            }

            if (keyboardShown) {
                KeyboardUtils.hideKeyboard(mEtContent);
            }

            mLockImageView.setVisibility(View.GONE);
            mSaveModelImageView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            adFrameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // The fullscreen flags are reapplied on every focus change, whether focus is gained or
        // lost.
        super.onWindowFocusChanged(hasFocus);
        setFullscreenFlags();
    }

    /**
     * Sets fullscreen, clears translucent navigation and asks for sticky immersive mode with the
     * layout behind the hidden bars. On API 28 and later the window attributes also pass through
     * WindowParamsHelper.apply and are written back.
     */
    public final void setFullscreenFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            WindowParamsHelper.apply(attributes);
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * A controlsBottomPadding of 0 means compute it: bottomInset minus button height, minus the ad
     * frame height when adBottomView is visible, or else minus 35 dp. For example, inset
     * 400, button 120 and frame 150 give 130.
     */
    public final void updateBottomMargin(int btnHeight, int controlsBottomPadding) {
        if (controlsBottomPadding == 0) {
            if (adBottomView.getVisibility() == View.VISIBLE) {
                controlsBottomPadding = bottomInset - btnHeight - adFrameLayout.getHeight();
            } else {
                controlsBottomPadding = bottomInset - btnHeight - ViewUtils.dpToPx(this, 35.0f);
            }
        }
        // Any non-zero padding is used as given. The params are set back so that the new bottom
        // margin takes effect.
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.bottomMargin = controlsBottomPadding;
        bottomLayout.setLayoutParams(bottomParams);
    }

    /**
     * The two preset modes stand for their preset colors, as the screen shows them; any other
     * background is returned as it is.
     */
    public static int shownColor(int background) {
        return background == LedConstants.BG_MODE_PRESET_NINE ? LedConstants.COLOR_PRESET_NINE
                : background == LedConstants.BG_MODE_PRESET_THREE ? LedConstants.COLOR_PRESET_THREE : background;
    }

    // 截取当前画面（文字旋转90度后叠加背景，缩小一半）
    public final Bitmap captureBitmap() {
        // Sizes come from the text view as laid out, and the result is bgHeight/2 by bgWidth/2.
        // For a 1080 by 1920 view, the text is turned to 1920 by 1080 and the returned bitmap is
        // 960 by 540. Intermediate bitmaps are recycled, and the caller owns the returned one.
        int bgWidth = barrageTextView.getWidth();
        int bgHeight = barrageTextView.getHeight();
        if (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE) {
            Bitmap src = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(src);
            if (barrageTextView.flashEffect) {
                // Flash effect: the layer alpha comes from alphaSteps, indexed by the number of
                // frames already in bitmapList modulo flashSteps. Consecutive GIF frames therefore go
                // 0xff, 0xcc, 0x99, 0x66, 0x33 and back up. For example, with 10 frames stored the
                // index is 2 and the text is drawn at 0x99.
                int save = canvas.saveLayerAlpha(0, 0, bgWidth, bgHeight, alphaSteps[bitmapList.size() % flashSteps]);
                barrageTextView.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                barrageTextView.draw(canvas);
            }
            if (rotateMatrix == null) {
                rotateMatrix = new Matrix();
                rotateMatrix.postRotate(90);
            }
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, bgWidth, bgHeight, rotateMatrix, false);

            // The current video frame comes from the TextureView at the TextureView's own size,
            // and the rotated text is drawn over it at the origin.
            Bitmap bg = textureView.getBitmap();
            Canvas bgCanvas = new Canvas(bg);
            bgCanvas.drawBitmap(rotated, 0, 0, null);

            Bitmap scaled = Bitmap.createScaledBitmap(bg, bgHeight / 2, bgWidth / 2, true);
            src.recycle();
            rotated.recycle();
            bg.recycle();

            System.gc();
            return scaled;
        } else if (bgMode == LedConstants.BG_GRADIENT_ONE || bgMode == LedConstants.BG_GRADIENT_TWO
                || bgMode == LedConstants.BG_GRADIENT_THREE) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap src = Bitmap.createBitmap(bgWidth, bgHeight, config);
            Canvas canvas = new Canvas(src);
            if (barrageTextView.flashEffect) {
                int save = canvas.saveLayerAlpha(0, 0, bgWidth, bgHeight, alphaSteps[bitmapList.size() % flashSteps]);
                barrageTextView.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                barrageTextView.draw(canvas);
            }
            if (rotateMatrix == null) {
                rotateMatrix = new Matrix();
                rotateMatrix.postRotate(90);
            }
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, bgWidth, bgHeight, rotateMatrix, false);

            // This canvas already has the rotated dimensions, so backgroundView's gradient covers the same
            // area as the rotated text.
            Bitmap bitmap = Bitmap.createBitmap(bgHeight, bgWidth, config);
            Canvas bgCanvas = new Canvas(bitmap);
            //绘制背景
            backgroundView.draw(bgCanvas);
            bgCanvas.drawBitmap(rotated, 0, 0, null);

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bgHeight / 2, bgWidth / 2, true);
            src.recycle();
            rotated.recycle();
            bitmap.recycle();

            System.gc();
            return scaled;
        } else {
            int displayColor = shownColor(bgMode);
            Bitmap src = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(src);
            // For plain colors, bgMode is itself the ARGB value painted under the text; the two
            // preset modes paint their preset colors, as the screen shows them.
            canvas.drawColor(displayColor);
            if (barrageTextView.flashEffect) {
                int save = canvas.saveLayerAlpha(0, 0, bgWidth, bgHeight, alphaSteps[bitmapList.size() % flashSteps]);
                barrageTextView.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                barrageTextView.draw(canvas);
            }
            if (rotateMatrix == null) {
                rotateMatrix = new Matrix();
                rotateMatrix.postRotate(90);
            }
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, bgWidth, bgHeight, rotateMatrix, false);
            // The color was painted before rotation here, so rotating and scaling src is enough
            // and no separate background bitmap is needed.
            Bitmap scaled = Bitmap.createScaledBitmap(rotated, bgHeight / 2, bgWidth / 2, true);
            src.recycle();
            rotated.recycle();

            System.gc();
            return scaled;
        }
    }

    /**
     * Only fills the four fields. Views change when callers pass the fields on, as
     * onPanelStateChanged does through the setters and onCreate through refreshBackground.
     */
    public final void loadSettings() {
        // First-run defaults are background COLOR_PRESET_NINE, empty text, scrollDirection 1 (non-zero,
        // so animated) and flash off.
        bgMode = prefs.getInt(LedConstants.KEY_BG_COLOR, LedConstants.COLOR_PRESET_NINE);
        lastText = prefs.getString(LedConstants.KEY_MODEL_NAME, "");
        scrollDirection = prefs.getInt(LedConstants.KEY_MODE, ScrollBarrageTextView.DIRECTION_LEFT);
        flashEffect = prefs.getBoolean(LedConstants.KEY_SELECT_MODE, false);
    }

    /**
     * Stores the mode and switches views. For video the player is reset before the TextureView is
     * shown; if no surface exists yet, onSurfaceTextureAvailable does that reset later.
     */
    public final void setBackgroundMode(int displayColor) {
        bgMode = displayColor;
        if (bgMode >= LedConstants.VIDEO_BG_START && bgMode <= LedConstants.VIDEO_BG_END
                && bgMode != LedConstants.BG_MODE_PRESET_NINE && bgMode != LedConstants.BG_MODE_PRESET_THREE) {
            if (backgroundView.getVisibility() == View.VISIBLE) backgroundView.setVisibility(View.GONE);

            resetTextureView();
            if (textureView.getVisibility() == View.GONE) {
                textureView.setVisibility(View.VISIBLE);
            }
        } else {
            if (textureView.getVisibility() == View.VISIBLE) textureView.setVisibility(View.GONE);
            if (defaultBgView.getVisibility() == View.VISIBLE) {
                defaultBgView.setVisibility(View.GONE);
            }
            if (backgroundView.getVisibility() == View.GONE) {
                backgroundView.setVisibility(View.VISIBLE);
            }

            if (bgMode == LedConstants.BG_GRADIENT_ONE) {
                backgroundView.setBackgroundResource(R.drawable.gradient_bg_big_one);
            } else if (bgMode == LedConstants.BG_GRADIENT_TWO) {
                backgroundView.setBackgroundResource(R.drawable.gradient_bg_big_two);
            } else if (bgMode == LedConstants.BG_GRADIENT_THREE) {
                backgroundView.setBackgroundResource(R.drawable.gradient_bg_big_three);
            } else if (bgMode == LedConstants.BG_MODE_PRESET_NINE) {
                backgroundView.setBackgroundColor(LedConstants.COLOR_PRESET_NINE);
            } else if (bgMode == LedConstants.BG_MODE_PRESET_THREE) {
                backgroundView.setBackgroundColor(LedConstants.COLOR_PRESET_THREE);
            } else {
                backgroundView.setBackgroundColor(displayColor);
            }

            // 重置,需要时再加载
            if (mediaPlayer != null) {
                // Stop or release can throw IllegalStateException when the player is in the wrong
                // state. The error is logged and the field is still nulled.
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer = null;
            }
        }
    }

    /**
     * Turning flash off hides the button only in direction 0 with a non-video background; otherwise
     * its visibility is left as is.
     */
    public final void setFlashEffect(boolean newValue) {
        this.flashEffect = newValue;
        if (newValue) {
            setPlayButtonVisible(true);
        } else {
            if (scrollDirection == 0) {
                if (bgMode < LedConstants.VIDEO_BG_START || bgMode > LedConstants.VIDEO_BG_END
                        || bgMode == LedConstants.BG_MODE_PRESET_NINE || bgMode == LedConstants.BG_MODE_PRESET_THREE) {
                    setPlayButtonVisible(false);
                }
            }
        }
    }

    /**
     * A non-zero direction always shows the button. Direction 0 hides it only when flash is off and the
     * background is not video.
     */
    public final void setScrollDirection(int newValue) {
        scrollDirection = newValue;
        if (newValue != 0) {
            setPlayButtonVisible(true);
        } else if (!flashEffect) {
            if (bgMode < LedConstants.VIDEO_BG_START || bgMode > LedConstants.VIDEO_BG_END
                    || bgMode == LedConstants.BG_MODE_PRESET_NINE || bgMode == LedConstants.BG_MODE_PRESET_THREE) {
                setPlayButtonVisible(false);
            }
        }
    }

    /**
     * Besides visibility, this sets playing. The icon resets to pause only when the button goes
     * from GONE to VISIBLE; an already visible button keeps its icon.
     */
    public final void setPlayButtonVisible(boolean visible) {
        if (visible) {
            if (mPlayImageView.getVisibility() == View.GONE) {
                mPlayImageView.setVisibility(View.VISIBLE);
                mPlayImageView.setImageResource(R.drawable.ic_btn_pause);
            }
            playing = true;
        } else {
            if (mPlayImageView.getVisibility() == View.VISIBLE) {
                mPlayImageView.setVisibility(View.GONE);
            }
            playing = false;
        }
    }

    /**
     * A nested call returns at once because of the recycling flag. Each element is cast to Bitmap
     * and recycled before the list is cleared, and an empty list only toggles the flag.
     */
    public final void recycleBitmaps() {
        if (!recycling) {
            recycling = true;
            ArrayList list = bitmapList;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ((Bitmap) list.get(i)).recycle();
                }
                list.clear();
            }
            recycling = false;
        }
    }

    public final void dismissSaveLoadingDialog() {
        // Dismissal is skipped once the activity is finishing or destroyed, so the dialog is not
        // touched after its window is gone.
        if (saveLoadingDialog != null && saveLoadingDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            saveLoadingDialog.dismiss();
        }
    }

    /**
     * From API 33 no storage permission is requested. Below that, a request with code 101 is made
     * only when neither write nor read is granted; if either is, saving proceeds.
     */
    public final boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int writeState = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            int readState = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            if (writeState != PackageManager.PERMISSION_GRANTED && readState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, LedConstants.STORAGE_PERMISSIONS, 101);
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 from checkStoragePermission is handled. The first denied entry
        // shows a single dialog and the method returns. PermissionDialogListener 0 is used when no
        // rationale may be shown, or for POST_NOTIFICATIONS below API 33, and
        // PermissionDialogListener 1 otherwise. If every entry is granted nothing happens, and the
        // interrupted save is not resumed here.
        if (requestCode == 101) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[i];
                    // 不再提示授权时，引导用户去设置页
                    if ((!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))
                            || !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
                        builder.setTitle(getString(R.string.hint));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage(getString(R.string.storage_or_read_permission));
                        builder.setPositiveButton(getString(R.string.ok), new PermissionDialogListener(this, 0));
                        builder.setNegativeButton(getString(R.string.cancel), null);
                        builder.setCancelable(false);
                        builder.create().show();
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
                    builder.setTitle(getString(R.string.hint));
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(getString(R.string.storage_or_read_permission));
                    builder.setPositiveButton(getString(R.string.ok), new PermissionDialogListener(this, 1));
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                }
            }
        }
    }
}
