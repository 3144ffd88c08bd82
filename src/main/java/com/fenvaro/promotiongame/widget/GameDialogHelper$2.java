package com.fenvaro.promotiongame.widget;

import android.view.View;

import com.fenvaro.promotiongame.ui.GameActivity$ClickCallback;

import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.promotionsdk.R;

/**
 * Routes the OK and Cancel buttons of the dialog view to one shared listener.
 */
public final class GameDialogHelper$2 extends CommonDialog.DialogViewBinder {

    @Override
    public void bindView(CommonDialog dialog, View view) {
        View.OnClickListener listener = v -> {
            if (null != null) {
                Integer id = v.getId();
                ((GameActivity$ClickCallback) null).onClick(id);
                dialog.dismiss();
            }
        };
        // The layout must contain btn_ok and btn_cancel, or findViewById returns null and this
        // line throws.
        view.findViewById(R.id.btn_ok).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
