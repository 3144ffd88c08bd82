/*
 * Builds a fragment-hosted dialog from a Builder's DialogParams. onCreateDialog inflates the
 * layout, applies the window settings, then hands the view on; onCancel passes cancellation to the
 * builder's cancel callback. The Builder's params must be filled before the constructor runs,
 * since cancelable is read there once and the rest is read when the fragment creates its dialog.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import common.util.GameUtils;

/**
 * A dialog of a layout, set up by a Builder: size, background, dim, cancel rules, immersive.
 * The binder binds the layout's views first, then the builder's view callback gets the view.
 */
public class CommonDialog extends DialogFragment {

    public final Builder builder;
    public final DialogViewBinder binder;

    public CommonDialog(Builder builder, DialogViewBinder binder) {
        this.builder = builder;
        this.binder = binder;
        // Only this constructor reads params.cancelable, so changing it afterwards does not reach
        // this dialog.
        setCancelable(builder.params.cancelable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DialogParams params = builder.params;
        Dialog dialog = new Dialog(requireContext(), builder.themeResId);
        // With a null parent, the root's own layout_ attributes are not applied; the size comes
        // from window.setLayout below instead.
        View view = LayoutInflater.from(dialog.getContext()).inflate(params.layoutId, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        // 0 stands for no resource, so the theme's background is kept.
        if (params.backgroundResId != 0) window.setBackgroundDrawableResource(params.backgroundResId);
        // Any value not above 0 wraps: width 0, or -1 (MATCH_PARENT), both become WRAP_CONTENT, so
        // a full-width dialog cannot be asked for here.
        window.setLayout(params.width > 0 ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                params.height > 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        // dimBehind starts true, which keeps the theme's dim; only false clears the flag.
        if (!params.dimBehind) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (params.immersive) GameUtils.hideBottomUIMenu(window);
        if (binder != null) binder.bindView(this, view);
        if (builder.viewCallback != null) builder.viewCallback.onViewCreated(view);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // super runs first so the fragment's own cancel handling happens before the callback; this
        // runs for cancels such as back or an outside touch, not for dismiss().
        super.onCancel(dialog);
        if (builder.cancelCallback != null) builder.cancelCallback.onCancel();
    }

    public static class Builder {

        public final int themeResId;
        public final DialogParams params = new DialogParams();
        public DialogCancelCallback cancelCallback;
        public DialogViewCallback viewCallback;

        public Builder(int themeResId) {
            this.themeResId = themeResId;
        }
    }

    /**
     * Width and height in pixels; 0 wraps the content.
     */
    public static class DialogParams {

        public boolean immersive;
        public boolean dimBehind = true;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public int layoutId;
        public int width;
        public int height;
        public int backgroundResId;
    }

    public abstract static class DialogCancelCallback {

        public abstract void onCancel();
    }

    public interface DialogViewCallback {

        void onViewCreated(View view);
    }

    public abstract static class DialogViewBinder {

        public abstract void bindView(CommonDialog dialog, View view);
    }
}
