package promo.sdk.gift.core;

import imageloader.ImageLoadCallback;
import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.promotionsdk.R;

/** The gift's banner into the start-up dialog's cover. */
public class BannerDownloadCallback extends ImageLoadCallback {

    public BannerDownloadCallback(BaseDialog dialog) {
        super(dialog.contentView.findViewById(R.id.iv_cover), 0);
    }
}
