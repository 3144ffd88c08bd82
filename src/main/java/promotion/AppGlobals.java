package promotion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.AdPolicyUtils;
import app.ads.InterstitialAdManager;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.utils.MarketUtils;
import net.fenvaro.android.xmlparser.utils.PlayStoreUtils;
import net.fenvaro.promotionsdk.R;
import promo.ImageDownloader;
import promo.PromoItem;
import promotioncallback.Callback;

/** Process-wide state of the promotion layer: the gifts (apps it recommends) and what was shown. */
public final class AppGlobals {

    /** The gifts to recommend, in the app list's order; empty until an app list is fetched. */
    public static ArrayList<PromoItem> giftList = new ArrayList<>();
    /** Promo items the exit sheet shows before the gifts; nothing fills them here. */
    public static ArrayList<PromoItem> insideAdsItems = new ArrayList<>();
    public static int insideAdsIndex;
    /** Folder of the cached gift icons, each file named by its package; null while none is set. */
    public static String iconDir;
    /** The app list's path on the promotion server: "V3[/country]/ToolAppList.xml". */
    public static String appListPath;
    /**
     * The promotion server's base address. It can't be had, so none is set and no list is fetched;
     * a test or try points it at its stand-in on this machine (stubs/promotionserver).
     */
    public static String serverUrl = "";
    /** The main screen's preferences; a tapped gift's package is stored in them under its own name. */
    public static SharedPreferences prefs;
    /** Set once a screen has opened the rate dialog. */
    public static boolean rateDialogOpened;

    /**
     * The main screen's state for the life of the process, reset when it goes: whether it has set
     * these up, checked for an update and asked for consent; the country part of the app list's
     * path ("", "/eu" or "/cc"), the folder of flash images, the counters it keeps in prefs, the
     * display mode and the gift indexes it starts from.
     */
    public static boolean initialized, updateChecked, consentRequested, running;
    public static UpdateManager updateManager;
    public static String countryPath, flashImageDir;
    public static int displayMode, startDialogTimes, playIconIndex, exitDialogShowedCount;
    public static int currentIndex = -1, currentGiftIndex = -1;
    /** Set when the user left the app for a gift from the exit sheet or an ad on back: back on the main screen, it says so and closes. */
    public static boolean leaving;

    /** Gifts are off for an ad-free user and while no gift is listed. */
    public static boolean isGiftDisabled() {
        return AdPolicyUtils.adFreeFlag || giftList.isEmpty();
    }

    public static boolean shouldHideAds(Context context) {
        return AdPolicyUtils.isAdFree(context);
    }

    /** A gift is new until it is tapped in the gift list. */
    public static boolean isNewApp(String packageName) {
        return prefs == null || prefs.getString(packageName, null) == null;
    }

    /** The new-app badge: the new ones among the first five gifts, the rows that the list badges. */
    public static int getNewGiftCount() {
        int count = 0;
        for (int i = 0; i < Math.min(giftList.size(), 5); i++) {
            if (isNewApp(giftList.get(i).packageName)) {
                count++;
            }
        }
        return count;
    }

    /** The last part of the store referrer's utm_source: the user's country. */
    public static String getReferrerSuffix() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    /** The store page of a package; referrerQuery is "&referrer=...". */
    public static void openMarket(Activity activity, String packageName, String referrerQuery) {
        MarketUtils.openMarketPage(activity, packageName + referrerQuery);
    }

    /** The "You're leaving <app>" strip along the top of the screen. */
    public static PopupWindow createLeavingPopup(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xCC000000);
        view.setPadding(32, 32, 32, 32);
        return new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Back leaves without the exit sheet for an ad-free user with no gift to show. */
    public static boolean shouldSkipExitDialog(Activity activity) {
        return shouldHideAds(activity) && isGiftDisabled();
    }

    public static void updateAppList(ArrayList<PromoItem> list) {
        giftList = list == null ? new ArrayList<>() : list;
    }

    /**
     * Fetches the app list from the promotion server into filesDir on a background thread and hands
     * it to callback.dataChanged on the main thread. Without a server address or list path, or when
     * the list can't be had, nothing is handed on.
     */
    public static void requestAppList(Application application, String filesDir, Callback callback) {
        if (TextUtils.isEmpty(serverUrl) || appListPath == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                URL url = new URL(new URL(serverUrl), appListPath);
                File file = new File(filesDir, "ToolAppList.xml");
                if (ImageDownloader.fetch(url.toString(), file)) {
                    ArrayList<PromoItem> list = parseAppList(file, url);
                    main.post(() -> callback.dataChanged(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Reads the list: an {@code <app>} element per gift, its attributes named as PromoItem's
     * fields; icon and banner addresses may be relative to the list's own.
     */
    private static ArrayList<PromoItem> parseAppList(File file, URL url) throws Exception {
        ArrayList<PromoItem> list = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
                    PromoItem item = new PromoItem();
                    item.packageName = parser.getAttributeValue(null, "packageName");
                    item.title = parser.getAttributeValue(null, "title");
                    item.shortDescription = parser.getAttributeValue(null, "shortDescription");
                    item.description = parser.getAttributeValue(null, "description");
                    item.summary = parser.getAttributeValue(null, "summary");
                    item.iconUrl = address(parser, "iconUrl", url);
                    item.bannerUrl = address(parser, "bannerUrl", url);
                    item.bannerUrl2 = address(parser, "bannerUrl2", url);
                    item.bannerUrl3 = address(parser, "bannerUrl3", url);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** An address attribute, made absolute against the list's own address; null when absent. */
    private static String address(XmlPullParser parser, String name, URL list) throws Exception {
        String value = parser.getAttributeValue(null, name);
        return value == null ? null : new URL(list, value).toString();
    }

    /**
     * The start-up dialog of ui.MainActivity: its gifts, the index it prefers, the stored open count
     * of its gift, the starts of the screen in this process, and whether it showed.
     */
    public static ArrayList<PromoItem> startGifts;
    public static int startIndex;
    public static int openTimes;
    public static int startCount;
    public static boolean startDialogShown;

    /** A user who has rated the app (APP_RATE) is asked for no rating again. */
    public static boolean isPremium() {
        return prefs != null && prefs.getBoolean("APP_RATE", false);
    }

    /**
     * The start-up dialog's gifts: the listed ones not installed. Their banners are saved into
     * iconDir (package + ".icon_bannerPath", "2"), where the dialog looks for them on a later start.
     */
    public static void refreshGifts(Activity activity) {
        startGifts = new ArrayList<>();
        for (PromoItem item : giftList) {
            if (!PlayStoreUtils.isAppInstalled(activity, item.packageName)) {
                startGifts.add(item);
                saveBanner(item.bannerUrl, item.packageName + ".icon_bannerPath");
                saveBanner(item.bannerUrl2, item.packageName + ".icon_bannerPath2");
            }
        }
    }

    private static void saveBanner(String url, String name) {
        if (url != null && iconDir != null && !new File(iconDir, name).exists()) {
            new Thread(() -> ImageDownloader.fetch(url, new File(iconDir, name))).start();
        }
    }

    /** Loads the interstitial that the main screen shows, at the launch screen's interval (5). */
    public static void preloadAds(Activity activity) {
        InterstitialAdManager.getInstance().loadInterstitial(activity, 5, true);
    }

    public static void onGiftItemClicked(Activity activity, PromoItem item) {
        openMarket(activity, item.packageName, "&referrer=utm_source%3Dexamplecorp_exit_bottom_ad_" + getReferrerSuffix() + "%26utm_medium%3Dclick_download");
    }

    public static void startIconAnimations(ArrayList<Animation> animations, DialogInterface dialog) {
        for (Animation animation : animations) {
            animation.start();
        }
    }

    /**
     * The exit dialog's buttons. A star rates the app: the stars up to it light up, the rating is
     * stored (APP_RATE) and the dialog closes; the fifth opens the store's rating page. The gift and
     * its install button open the gift's store page; cancel_rate leaves the app.
     */
    public static void onGiftActionClicked(Map<String, String> referrer, Activity activity, ImageView star1, ImageView star2,
                                           ImageView star3, ImageView star4, AlertDialog dialog, ImageView star5, PromoItem gift, View view) {
        int id = view.getId();
        if (id == R.id.cancel_rate) {
            dialog.dismiss();
            activity.finish();
        } else if (id == R.id.btn_install || id == R.id.layout_gift) {
            if (gift != null) {
                onGiftItemClicked(activity, gift);
            }
        } else {
            List<ImageView> stars = Arrays.asList(star1, star2, star3, star4, star5);
            int index = stars.indexOf(view);
            for (int i = 0; i < stars.size(); i++) {
                stars.get(i).setSelected(i <= index);
            }
            if (index == stars.size() - 1) {
                Toast.makeText(activity, R.string.dialog_fivestar_sub, Toast.LENGTH_SHORT).show();
                MarketUtils.openRatingPage(activity);
            } else {
                Toast.makeText(activity, R.string.rate_submitted, Toast.LENGTH_SHORT).show();
            }
            prefs.edit().putBoolean("APP_RATE", true).apply();
            dialog.dismiss();
        }
    }
}
