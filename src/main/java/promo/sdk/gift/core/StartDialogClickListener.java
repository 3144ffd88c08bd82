/*
 * One listener serves several of the dialog's views and tells them apart only by id; every click
 * ends with the dialog dismissed.
 */
package promo.sdk.gift.core;

import android.app.Activity;
import android.view.View;

import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.promotionsdk.R;
import promo.PromoItem;
import promotion.AppGlobals;

/** The start-up gift dialog: close dismisses it; the banner, cover and install open the gift's store page. */
public class StartDialogClickListener implements View.OnClickListener {

    public final BaseDialog dialog;
    public final String bannerPath;
    public final PromoItem gift;
    public final boolean withoutBanner;
    public final Activity activity;

    public StartDialogClickListener(BaseDialog dialog, String bannerPath, PromoItem gift, boolean withoutBanner, Activity activity) {
        this.dialog = dialog;
        this.bannerPath = bannerPath;
        this.gift = gift;
        this.withoutBanner = withoutBanner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any id but iv_close counts as an install tap, so a newly wired clickable view would open
        // the store too.
        if (v.getId() != R.id.iv_close) {
            // The referrer is URL-encoded (%3D is "=", %26 is "&"), so the store reads utm_source
            // ending in "_start_dialog_" plus the country, for example "de", and
            // utm_medium=click_download.
            AppGlobals.openMarket(activity, gift.packageName, "&referrer=utm_source%3Dexamplecorp_start_dialog_" + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
        }
        dialog.dismiss();
    }
}
