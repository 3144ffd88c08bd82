/*
 * Cancelling a dialog with this callback throws a NullPointerException.
 */
package net.fenvaro.android.xmlparser.ads;

import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;

public class ThrowingCancelCallback extends CommonDialog.DialogCancelCallback {

    @Override 
    public void onCancel() {
        throw null;
    }
}
