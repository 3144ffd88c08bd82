/*
 * Runs the promotion gift list against a local PromotionServer that serves files from
 * stubs/promotion-server. It checks the parsed list, the settings screen's gift cover and badge,
 * the gift list rows with their store links, and the paths where there is no server or the user is
 * ad-free. startServer fills the static AppGlobals fields that requestAppList needs, and reset
 * clears them so later tests start from nothing. Fetching and icon downloads finish
 * asynchronously, so await polls while running the main looper.
 */
package net.fenvaro.android.xmlparser.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.AdPolicyUtils;
import app.gift.GiftListAdapter;
import com.fenvaro.promotiongame.ui.GameListActivity;
import jaltelor.ledbanner.ledscreen.ui.activity.SettingActivity;
import net.fenvaro.promotionsdk.R;
import promo.PromoItem;
import promotion.AppGlobals;
import promotionserver.PromotionServer;

@RunWith(RobolectricTestRunner.class)
public class GiftListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PromotionServer server;
    private ArrayList<PromoItem> received;

    @Before
    public void startServer() throws Exception {
        server = new PromotionServer(new File("stubs/promotion-server"), 0);
        // what the main screen sets up before it asks for the list
        AppGlobals.prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppGlobals.appListPath = "V3/ToolAppList.xml";
        AppGlobals.iconDir = app.getFilesDir() + "/icon/";
        new File(AppGlobals.iconDir).mkdirs();
    }

    @After
    public void reset() {
        server.stop();
        AppGlobals.updateAppList(null);
        AppGlobals.serverUrl = "";
        AppGlobals.appListPath = null;
        AppGlobals.iconDir = null;
        AppGlobals.prefs = null;
        AdPolicyUtils.adFreeFlag = false;
    }

    /**
     * Polls up to 300 times with 10 ms pauses, about three seconds. It returns quietly on timeout,
     * so the following assertions report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As the main screen's start: the list goes to its dataChanged, which keeps it. */
    private void requestAppList(String serverUrl) throws InterruptedException {
        AppGlobals.serverUrl = serverUrl;
        // The callback both records the list for the assertions and stores it with updateAppList,
        // as the main screen's handler does.
        AppGlobals.requestAppList(app, app.getFilesDir().getPath(), list -> {
            received = list;
            AppGlobals.updateAppList(list);
        });
        // If the callback never comes, received stays null; the last test relies on this.
        await(() -> received != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theListIsFetchedAndCountedAndTheSettingsScreenShowsIt() throws Exception {
        requestAppList(server.baseUrl());
        // The first row shows how each XML field maps to PromoItem. The icon and banner URLs are
        // resolved against the server's base URL.
        assertEquals(6, received.size());
        PromoItem first = received.get(0);
        assertEquals("jaltelor.signboard.blinker", first.packageName);
        assertEquals("Signboard Blinker", first.title);
        assertEquals("Blinking signs", first.shortDescription);
        assertEquals("Blinking signboards for your phone", first.description);
        assertEquals("Turn your screen into a blinking sign", first.summary);
        assertEquals(server.baseUrl() + "icon/signboard.png", first.iconUrl);
        assertEquals(server.baseUrl() + "icon/signboard_banner2.png", first.bannerUrl2);
        assertNull("no third banner", first.bannerUrl3);
        // only the first five rows of the list can be badged as new
        assertEquals(5, AppGlobals.getNewGiftCount());

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // The badge text is the new-gift count, 5, and the cover shows because a list exists.
        assertEquals(View.VISIBLE, settings.giftCover.getVisibility());
        assertEquals("5", settings.adBadge.getText().toString());
        // the placeholder is a bitmap too: the gift's icon is another
        Bitmap placeholder = ((BitmapDrawable) settings.getDrawable(R.drawable.ic_gift)).getBitmap();
        // The check compares bitmap identity, so it waits until the placeholder has been replaced
        // by the downloaded icon.
        await(() -> settings.giftCover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) settings.giftCover.getDrawable()).getBitmap() != placeholder);
        assertEquals(first, settings.giftCover.gift);
        assertNotSame(placeholder, ((BitmapDrawable) settings.giftCover.getDrawable()).getBitmap());
        controller.destroy();
        // the server's red icon, downloaded; the next screen takes it from the cache at once
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // This screen is not awaited. The icon must already be cached, and the pixel at (8, 8) is
        // the server icon's red.
        assertEquals(0xFFE53935, ((BitmapDrawable) next.giftCover.getDrawable()).getBitmap().getPixel(8, 8));
    }

    @Test
    public void theGiftListShowsTheAppsATapOpensTheStoreAndEndsNewTheGameEntryOpensGames() throws Exception {
        requestAppList(server.baseUrl());
        // The store component is registered with a launcher filter so that an intent aimed at the
        // store package can resolve to it.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(store, launcher);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_ll_recommend).performClick();
        // The activity is built from the intent the recommend row started, so its extras match a
        // real launch.
        GiftListActivity activity = Robolectric.buildActivity(GiftWithGameActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_gift);
        assertEquals(6, list.getAdapter().getItemCount());
        GiftListAdapter.GiftListViewHolder row = (GiftListAdapter.GiftListViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Signboard Blinker", row.titleView.getText().toString());
        assertEquals("Blinking signboards for your phone", row.descriptionView.getText().toString());
        assertEquals(View.VISIBLE, row.newBadge.getVisibility());
        // Row icons also load asynchronously.
        await(() -> row.icon.getDrawable() instanceof BitmapDrawable);
        assertTrue(row.icon.getDrawable() instanceof BitmapDrawable);

        row.installButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        // The referrer is percent-encoded: %3D is '=' and %26 is '&'. The source names this list,
        // and AppGlobals supplies the suffix.
        assertEquals("market://details?id=jaltelor.signboard.blinker&referrer=utm_source%3Dexampleco_Promotion_v2_"
                + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download", intent.getDataString());
        // A tap removes the app's new mark, so the count drops from 5 to 4. After the looper runs,
        // row 0 is rebound without its badge.
        assertFalse(AppGlobals.isNewApp("jaltelor.signboard.blinker"));
        assertEquals(4, AppGlobals.getNewGiftCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((GiftListAdapter.GiftListViewHolder) list.findViewHolderForAdapterPosition(0))
                .newBadge.getVisibility());

        activity.findViewById(R.id.game_entry).performClick();
        assertEquals(GameListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheServerOrWithPromotionOffNoGiftShowsAndNothingFails() throws Exception {
        // An empty URL and then a stopped server both leave received null, so no list was
        // delivered either way.
        requestAppList("");
        server.stop();
        requestAppList(server.baseUrl());
        assertNull(received);

        // With no list, the cover hides and the gift list screen is empty.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.giftCover.getVisibility());
        GiftListActivity activity = Robolectric.buildActivity(GiftWithGameActivity.class).setup().get();
        assertEquals(0, activity.adapter.getItemCount());

        // A gift is placed straight into giftList. With the ad-free flag set, GiftListActivity
        // still shows no rows.
        PromoItem gift = new PromoItem();
        gift.packageName = "jaltelor.signboard.blinker";
        AppGlobals.giftList.add(gift);
        AdPolicyUtils.adFreeFlag = true;
        assertEquals(0, Robolectric.buildActivity(GiftListActivity.class).setup().get().adapter.getItemCount());
    }
}
