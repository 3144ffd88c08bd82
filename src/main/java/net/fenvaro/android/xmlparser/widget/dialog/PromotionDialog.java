package net.fenvaro.android.xmlparser.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The window of the bottom exit and rate sheets, drawn by their theme (full screen, the sheet at
 * the bottom of their layout). Callers pass their own fragment and an index, 0 or 1.
 */
public class PromotionDialog extends AppCompatDialog {

    public PromotionDialog(DialogFragment owner, Context context, int themeResId, int kind) {
        super(context, themeResId);
    }
}
