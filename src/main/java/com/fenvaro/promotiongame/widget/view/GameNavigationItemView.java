/*
 * Inflates a game center navigation item. When intentToGame is called, it logs a "game_center"
 * analytics event with its source and opens the game list. The view registers no click listener of
 * its own.
 */
package com.fenvaro.promotiongame.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.fenvaro.promotiongame.ui.GameListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.promotionsdk.R;

@Keep
public class GameNavigationItemView extends FrameLayout {

    public Map<String, String> mEventMap;

    public GameNavigationItemView(Context context) {
        this(context, null);
    }

    public GameNavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the "navigation_bar" source set by init, so later intentToGame calls report the new
     * value.
     */
    public void setEventFrom(String from) {
        if (null == mEventMap) {
            mEventMap = new HashMap<>();
        }
        mEventMap.put("from", from);
    }

    private void init(final Context context) {
        // Inflating with this view as root attaches the layout and returns this view, so the
        // layout params below apply to the item itself.
        View view = LayoutInflater.from(context).inflate(R.layout.promotion_game_layout_game_navigation, this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEventMap = new HashMap<>();
        mEventMap.put("from", "navigation_bar");
    }

    public void intentToGame(Context context) {
        MobclickAgent.onEvent(context, "game_center", mEventMap);
        Intent intent = new Intent(context, GameListActivity.class);
        context.startActivity(intent);
    }
}
