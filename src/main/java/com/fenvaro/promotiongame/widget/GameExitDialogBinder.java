package com.fenvaro.promotiongame.widget;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.fenvaro.promotiongame.ui.GameActivity;

import common.util.GameUtils;

import app.promotion.sdk.core.dialog.callback.DialogCallback;

import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.promotionsdk.R;

/**
 * Binds the dialog layout to a WebView that is passed in and may be shared across dialogs, plus an
 * optional click callback.
 */
public final class GameExitDialogBinder extends CommonDialog.DialogViewBinder {

    public final WebView webView;
    public final DialogCallback callback;

    public GameExitDialogBinder(WebView webView, DialogCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public void bindView(CommonDialog dialog, View view) {
        FrameLayout webViewLayout = view.findViewById(R.id.layout_web_view);
        Button exitButton = (AppCompatButton) view.findViewById(R.id.btn_exit);
        Button keepPlayingButton = (AppCompatButton) view.findViewById(R.id.btn_keep_playing);

        // The web view is reused, so detach it from its previous parent first
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeAllViews();
        }
        // Clear the container so the web view is its only child.
        webViewLayout.removeAllViews();
        // The web view fills the container both ways.
        webViewLayout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(GameUtils.serverUrl("http://h5.example/h5game/mini/v1/index.html"));

        // Both buttons detach the web view, dismiss the dialog, then pass the clicked id on. A
        // null callback is skipped, and any other callback must be a GameActivity.ClickCallback or
        // the cast throws.
        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.btn_exit) {
                webViewLayout.removeAllViews();
                dialog.dismiss();
                if (callback != null) {
                    ((GameActivity.ClickCallback) callback).onClick(v.getId());
                }
            } else if (v.getId() == R.id.btn_keep_playing) {
                webViewLayout.removeAllViews();
                dialog.dismiss();
                if (callback != null) {
                    ((GameActivity.ClickCallback) callback).onClick(v.getId());
                }
            }
        };
        exitButton.setOnClickListener(listener);
        keepPlayingButton.setOnClickListener(listener);
    }
}
