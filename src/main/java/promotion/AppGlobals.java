package promotion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import promo.PromoItem;

/** Process-wide state of the promotion layer: the gifts (apps it recommends) and what was shown. */
public final class AppGlobals {

    /** The gifts to recommend; empty until an app list is fetched. */
    public static List<PromoItem> giftList = new ArrayList<>();
    /** Folder of the cached gift icons, each file named by its package; null while none is set. */
    public static String iconDir;
    /** Set once a screen has opened the rate dialog. */
    public static boolean rateDialogOpened;

    /** With no gift to recommend, the gift views stay hidden. */
    public static boolean isGiftDisabled() {
        return giftList == null || giftList.isEmpty();
    }

    /** The number the new-gift badge shows: every listed gift. */
    public static int getNewGiftCount() {
        return giftList == null ? 0 : giftList.size();
    }

    /** The last part of the store referrer's utm_source: the user's country. */
    public static String getReferrerSuffix() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }
}
