/*
 * Wires the OK and Cancel buttons in a common dialog's layout to one shared click listener, which
 * closes the dialog and reports which button was pressed.
 */
package com.fenvaro.promotiongame.widget;

import android.view.View;

import com.fenvaro.promotiongame.ui.GameActivity;

import app.promotion.sdk.core.dialog.callback.DialogCallback;

import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.promotionsdk.R;

public final class OkCancelDialogBinder extends CommonDialog.DialogViewBinder {

    public final DialogCallback callback;

    public OkCancelDialogBinder(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindView(CommonDialog dialog, View view) {
        // Either button dismisses the dialog, then passes the clicked id on, as in
        // GameExitDialogBinder; a null callback is skipped.
        View.OnClickListener listener = v -> {
            dialog.dismiss();
            if (callback != null) {
                ((GameActivity.ClickCallback) callback).onClick(v.getId());
            }
        };
        // Both buttons share one listener, so the callback tells them apart only by view id,
        // btn_ok or btn_cancel.
        view.findViewById(R.id.btn_ok).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
