/*
 * Shows a modal loading dialog whose only way out is its cancel text. Back presses and outside
 * touches are turned off, and tapping cancel dismisses the dialog and then calls the listener
 * given to the constructor.
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jaltelor.ledbanner.ledscreen.R;

import listeners.SaveLoadingListener;

public class SaveLoadingDialog extends AlertDialog {

    public final SaveLoadingListener listener;
    public TextView cancelTextView;

    public SaveLoadingDialog(Context context, SaveLoadingListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_loading_layout);
        cancelTextView = findViewById(R.id.save_loading_tv_cancel);
        Window window = getWindow();
        // Swaps the default dialog background for a transparent one, so only the inflated layout
        // is drawn.
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The dialog is dismissed before onCancelled runs, so the listener is called after the
        // dismiss request.
        cancelTextView.setOnClickListener(l -> {
            dismiss();
            listener.onCancelled();
        });
    }
}
