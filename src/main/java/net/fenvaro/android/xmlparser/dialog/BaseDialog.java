/*
 * A dialog whose content view, width share and cancel flags are set through its nested Builder.
 * The constructor copies those values and asks for a window without a title. onCreate then
 * installs the content view and the cancel flags, and onStart sizes the window to a fraction of
 * the screen width. setClickListener wires listeners to views inside the content view.
 */
package net.fenvaro.android.xmlparser.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatDialog;

import java.lang.ref.WeakReference;

public class BaseDialog extends AppCompatDialog {

    public View contentView;
    /**
     * Share of the display width the window takes, applied in onStart.
     */
    public float widthRatio;
    public boolean cancelable;
    public boolean canceledOnTouchOutside;

    /**
     * The builder's weakly held context must still be reachable here. The theme used is the
     * themeResId argument, not builder.themeResId.
     */
    public BaseDialog(Builder builder, int themeResId) {
        super(builder.contextRef.get(), themeResId);
        contentView = builder.contentView;
        widthRatio = builder.widthRatio;
        cancelable = builder.cancelable;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        TypedValue themeTypeValue = new TypedValue();
        builder.contextRef.get().getTheme().resolveAttribute(R.attr.alertDialogTheme, themeTypeValue, true);

        int[] attrs = {R.attr.isLightTheme};
        TypedArray arrays = getContext().obtainStyledAttributes(themeTypeValue.resourceId, attrs);
        arrays.getBoolean(0, false);
        arrays.recycle();
        // This must come before setContentView, which runs later in onCreate, because window
        // features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static final class Builder {

        public WeakReference<Context> contextRef;
        public View contentView;
        public int themeResId;
        public float widthRatio = 0.96f;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public Builder(Context context, int themeResId) {
            contextRef = new WeakReference<>(context);
            // Zero means no theme was given, so the current theme's alertDialogTheme attribute is
            // used instead.
            if (themeResId == 0) {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
                this.themeResId = typedValue.resourceId;
            } else {
                this.themeResId = themeResId;
            }
        }

    }

    public void setClickListener(int id, View.OnClickListener listener) {
        // The id must exist inside contentView, since the found view is used without a null check.
        View view = contentView.findViewById(id);
        view.setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // On a 1080 px wide display with the default 0.96, the width is 1036.8, truncated to
            // 1036 px.
            lp.width = (int) (displayMetrics.widthPixels * widthRatio);
            window.setAttributes(lp);
        }
    }

}
