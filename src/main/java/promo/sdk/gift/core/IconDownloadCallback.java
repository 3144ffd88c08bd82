/*
 * Binds the load callback to the dialog's iv_icon view, so contentView must already hold the
 * inflated layout when this is constructed.
 */
package promo.sdk.gift.core;

import imageloader.ImageLoadCallback;
import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.promotionsdk.R;

/** The gift's icon into the start-up dialog. */
public class IconDownloadCallback extends ImageLoadCallback {

    public IconDownloadCallback(BaseDialog dialog) {
        super(dialog.contentView.findViewById(R.id.iv_icon), 0);
    }
}
