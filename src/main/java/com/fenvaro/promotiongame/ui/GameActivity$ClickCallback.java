package com.fenvaro.promotiongame.ui;

import app.callback.ResultCallback;
import app.promotion.sdk.core.dialog.callback.DialogCallback;

/**
 * The exit dialog's click callback: hands the clicked button's id to the game screen.
 */
public class GameActivity$ClickCallback implements DialogCallback {

    public final ResultCallback<Integer> callback;

    public GameActivity$ClickCallback(ResultCallback<Integer> callback) {
        this.callback = callback;
    }

    public void onClick(Integer viewId) {
        callback.onResult(viewId);
    }
}
