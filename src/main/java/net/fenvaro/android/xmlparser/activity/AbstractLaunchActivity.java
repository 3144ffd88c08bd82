/*
 * Runs the launch screen that either asks for privacy consent or counts down before opening the
 * next screen. onCreate sets up an edge-to-edge window, records whether storage read permission is
 * held and starts loading an interstitial. It then calls the ad SDK initializer and passes the
 * result to a callback. If initialization succeeds and the stored "is_splash_show_again" flag is
 * still true, the callback shows the privacy checkbox and start button. Otherwise it starts a
 * SplashCountDownTimer. Pressing start stores the flag as false, then opens the screen from
 * getNextActivityClass, either directly or through startAfterConsent and the interstitial.
 */
package net.fenvaro.android.xmlparser.activity;

import common.util.prefs.helper.PrefsHelper;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.umeng.commonsdk.UMConfigure;

import app.ads.InterstitialAdManager;
import app.ads.OnCloseListener;
import app.callback.BooleanCallback;
import app.splash.SplashCountDownTimer;

import app.sdk.AdSdkInitializer;

import java.util.Locale;

import jaltelor.ledbanner.ledscreen.app.LauncherActivity;
import jaltelor.ledbanner.ledscreen.app.MyApplication;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

/**
 * LaunchActivity 父类 启动页面, 用户点击启动按钮进入下一个页面
 * 要去下一个页面执行startMainActivity();
 */
public abstract class AbstractLaunchActivity extends AppCompatActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * View references are assigned only inside the consent branch of onCreate, so they stay null
     * while the countdown path runs.
     */
    public Button startButton;
    public AppCompatCheckBox privacyCheckBox;
    public RelativeLayout containerLayout;
    public LinearLayout privacyLayout;

    /**
     * Kept so onDestroy can cancel the countdown; it is null when the consent screen is shown.
     */
    public CountDownTimer splashTimer;

    /**
     * Set false in onCreate, so unless a subclass changes it, the start button's route depends
     * only on whether the interstitial has loaded.
     */
    public boolean skipConsentCheck;
    /**
     * True when every permission in onCreate's list is granted; it decides whether
     * startAfterConsent opens the main screen before or after the interstitial.
     */
    public boolean hasStoragePermission;
    public boolean adsEnabled = true;
    /**
     * Passed to SplashCountDownTimer as the total countdown length, so the default gives 2500 ms
     * with 200 ms ticks.
     */
    public long splashDurationMs = 2500;
    public long splashIntervalMs = 1000;

    public int displayStyle = 4;

    /**
     * Forwarded to PrivacyActivity.start when the policy link is tapped.
     */
    public boolean privacyFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher tap that only brings an existing task to the front arrives here with both
        // BROUGHT_TO_FRONT and ACTION_MAIN; finishing stops a second launch screen from stacking
        // on the running app.
        if (((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }

        // Defaults to true, so a fresh install shows the consent screen; onClick writes false
        // under this same key once start is pressed.
        final boolean isFirstStart = (boolean) PrefsHelper.getValueFromShare(this, "is_splash_show_again", true);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Display cutout modes exist only from API 28, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //将Activity全屏窗口延伸到刘海屏
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean permissionsGranted = true;
        // Runtime permission checks apply only from API 23; below that the loop is skipped and
        // permissionsGranted stays true, as install-time grants apply.
        if (permissions.length != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                    break;
                }
            }
        }

        hasStoragePermission = permissionsGranted;
        //是否需要初始化consent
        skipConsentCheck = false;
        //Implement display style of main activity
        if (getApplication() instanceof AbstractApplication) {
            MyApplication application = (MyApplication) getApplication();
            displayStyle = 4;
        } else {
            displayStyle = 4;
        }
        // LauncherActivity uses its own display style
        ((LauncherActivity) this).displayStyle = 5;

        // The interstitial starts loading before the SDK callback, so it may be ready by the time
        // the start button is pressed.
        InterstitialAdManager.getInstance().loadInterstitial(this, displayStyle, this.adsEnabled);

        BooleanCallback initCallback = new BooleanCallback() {
            @Override
            public void onResult(boolean sdkInitialized) {
                //sdkInitialized==true 是sdk初始化成功 显示splash页面仅发生在 sdkInitialized== true && isFirstStart==true
                if (sdkInitialized && isFirstStart) {

                    setContentView(R.layout.activity_launcher);
                    containerLayout = findViewById(R.id.container);
                    privacyLayout = findViewById(R.id.ll_privacy);
                    privacyCheckBox = findViewById(R.id.cb_privacy);
                    TextView privacyPolicy = findViewById(R.id.tv_privacy_policy);
                    startButton = findViewById(R.id.btn_start);

                    SpannableStringBuilder spanStr = new SpannableStringBuilder();

                    String policyTitle = getString(R.string.fenvaro_setting_privacypolicy_title);

                    spanStr.append(policyTitle);
                    // Underlines the whole title, from index 0 to its length, to make the text
                    // read as a link.
                    spanStr.setSpan(new UnderlineSpan(), 0, policyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    privacyPolicy.setText(spanStr);

                    privacyLayout.setOnClickListener(AbstractLaunchActivity.this);
                    startButton.setOnClickListener(AbstractLaunchActivity.this);
                    privacyPolicy.setOnClickListener(AbstractLaunchActivity.this);
                    privacyCheckBox.setOnCheckedChangeListener(AbstractLaunchActivity.this);

                    // The first row, a negated state_checked, matches the unchecked box and takes
                    // the first color, and the checked box takes the second.
                    int[][] states = new int[][]{
                            {-android.R.attr.state_checked},
                            {android.R.attr.state_checked}
                    };

                    int[] colors = new int[]{ContextCompat.getColor(AbstractLaunchActivity.this, R.color.splashCheckBoxUnCheckColor),
                            ContextCompat.getColor(AbstractLaunchActivity.this, R.color.splashCheckBoxCheckColor)
                    };

                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    privacyCheckBox.setButtonTintList(colorStateList);

                    // The start button stays disabled until the box is checked, and
                    // onCheckedChanged keeps it in step afterwards.
                    startButton.setEnabled(privacyCheckBox.isChecked());

                    // If either view is already visible, the entrance animation is skipped.
                    if (privacyLayout.getVisibility() == View.VISIBLE
                            || startButton.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    startButton.setVisibility(View.VISIBLE);
                    privacyLayout.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(AbstractLaunchActivity.this, R.anim.anim_translate);
                    startButton.startAnimation(anim);
                    privacyLayout.startAnimation(anim);
                } else {
                    //启动倒计时
                    splashTimer = new SplashCountDownTimer(AbstractLaunchActivity.this, splashDurationMs, 200);
                    splashTimer.start();
                }
            }
        };

        try {
            // If initialize throws, the callback still receives true, so a first start falls back
            // to the consent screen and not the countdown.
            initCallback.onResult(AdSdkInitializer.initialize(this));
        } catch (Exception ex) {
            ex.printStackTrace();
            initCallback.onResult(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from ticking or finishing after the activity is gone.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The system can clear these flags while focus is elsewhere, so they are applied again
            // each time focus returns. IMMERSIVE_STICKY lets a swipe reveal the bars only for a
            // moment.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the privacy checkbox is handled; checking it enables the button and switches its
        // text to the enabled color.
        switch (buttonView.getId()) {
            case R.id.cb_privacy:
                startButton.setEnabled(isChecked);
                startButton.setTextColor(isChecked ? ContextCompat.getColor(this, R.color.splashButtonTextColor)
                        : ContextCompat.getColor(this, R.color.splashButtonDisableTextColor));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            // do not show the splash page again
            Boolean showAgain = false;
            // showAgain is a Boolean, so only the putBoolean branch below runs.
            String type = showAgain.getClass().getSimpleName();
            SharedPreferences.Editor editor = getSharedPreferences("music_share_date", MODE_PRIVATE).edit();
            if ("String".equals(type)) {
                editor.putString("is_splash_show_again", (String) (Object) showAgain);
            } else if ("Integer".equals(type)) {
                editor.putInt("is_splash_show_again", (Integer) (Object) showAgain);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean("is_splash_show_again", showAgain);
            } else if ("Float".equals(type)) {
                editor.putFloat("is_splash_show_again", (Float) (Object) showAgain);
            } else if ("Long".equals(type)) {
                editor.putLong("is_splash_show_again", (Long) (Object) showAgain);
            }
            editor.apply();

            // When the interstitial has loaded, startAfterConsent decides the order of ad and
            // screen; otherwise analytics is initialized and the next screen opens at once.
            if (!skipConsentCheck && InterstitialAdManager.getInstance().isLoaded()) {
                startAfterConsent();
            } else {
                UMConfigure.init(this.getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
                startMainActivity();
                finish();
            }
        } else if (v.getId() == R.id.ll_privacy) {
            // Tapping anywhere on the row flips the box, which triggers onCheckedChanged.
            privacyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            try {
                String policyUrl = "http://policy.example/protocol/privacy.txt";
                // The country code picks the policy text, so a zh_CN locale gets the second
                // address and en_US keeps the first.
                if (TextUtils.equals(Locale.getDefault().getCountry().toUpperCase(), "CN")) {
                    policyUrl = "https://policy.example/china/privacyPolicy.txt";
                }

                PrivacyActivity.start(this, policyUrl, privacyFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /** The screen that follows the launch screen (the guide or the main screen). */
    public abstract Class getNextActivityClass();

    /**
     * Subclasses must supply this; nothing in this class calls it.
     */
    public abstract void showPrivacyPolicy();

    /**
     * Opens the subclass's chosen screen with no transition animation; callers finish this
     * activity themselves.
     */
    public void startMainActivity() {
        startActivity(new Intent(AbstractLaunchActivity.this, getNextActivityClass()));
        overridePendingTransition(0, 0);
    }

    public final void startAfterConsent() {
        // With storage permission, the main screen opens first and the interstitial is shown after
        // it. Without it, the main screen starts when the interstitial's callback runs, or at once
        // when no interstitial is shown.
        if (hasStoragePermission) {
            UMConfigure.init(this.getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
            startMainActivity();
            InterstitialAdManager.getInstance().showInterstitialAtInterval(null);
            finish();
        } else {
            OnCloseListener next = () -> {
                UMConfigure.init(getApplicationContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
                startMainActivity();
                finish();
            };
            // A false return means no interstitial was shown, so next runs here, or the launch
            // screen would stay open.
            if (!InterstitialAdManager.getInstance().showInterstitialAtInterval(next)) {
                next.onClose();
            }
        }
    }
}
