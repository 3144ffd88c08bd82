/*
 * Shows a game center entry icon that logs a "game_center" analytics event and opens the game list
 * when tapped; the event's source defaults to action_bar. The view's visibility and enabled state
 * follow the first Boolean received on the shared "fenvaro_game_visible" bus channel, after which
 * the view stops listening.
 */
package com.fenvaro.promotiongame.widget.view;

import androidx.lifecycle.Observer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.promotion.sdk.core.bus.LiveDataBus;

import com.bumptech.glide.Glide;

import com.fenvaro.promotiongame.ui.GameListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.promotionsdk.R;

@Keep
public class GameActionView extends FrameLayout {

    public Map<String, String> mEventMap;

    public GameActionView(Context context) {
        this(context, null);
    }

    public GameActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Overwrites the "from" value that init set to "action_bar". The null check matters only if
     * the public map was set to null from outside, since the constructor always creates it.
     */
    public void setEventFrom(String from) {
        if (null == mEventMap) {
            mEventMap = new HashMap<>();
        }
        mEventMap.put("from", from);
    }

    private void init(final Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns this view
        // itself, so the click listener, enabled state and layout params below apply to the whole
        // GameActionView.
        View view = LayoutInflater.from(context).inflate(R.layout.promotion_game_layout_game_action_view, this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ConstraintLayout layGame = view.findViewById(R.id.layout_game);
        final AppCompatImageView ivGame = view.findViewById(R.id.iv_game);

        // Load the animated game center icon into the image view
        Glide.with(getContext()).load(R.drawable.promotion_game_ic_game_center_animation).into(ivGame);

        mEventMap = new HashMap<>();
        mEventMap.put("from", "action_bar");
        view.setOnClickListener(v -> {
            MobclickAgent.onEvent(context, "game_center", mEventMap);
            context.startActivity(new Intent(context, GameListActivity.class));
        });

        // The observer removes itself inside onChanged, so it reacts to one value only; a null
        // value still unregisters it and leaves the view as inflated.
        Observer observer = new Observer() {
            @Override
            public void onChanged(Object value) {
                Boolean isShow = (Boolean) value;
                if (isShow != null) {
                    view.setEnabled(isShow);
                    layGame.setVisibility(isShow ? VISIBLE : GONE);
                }
                LiveDataBus.SingletonHolder.INSTANCE.getChannel("fenvaro_game_visible").removeObserver(this);
            }
        };
        LiveDataBus.SingletonHolder.INSTANCE.getChannel("fenvaro_game_visible").observe(observer);
    }
}
