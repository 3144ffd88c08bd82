/*
 * Shows a game banner in one of three layouts, picks a random game from a supplied list for its
 * background ad image, and opens the game list, optionally at that game, while logging analytics
 * events. Callers supply games through setRandomGames and then call randomDrawable to pick one,
 * because neither construction nor setting the list picks an image. intentToGameDetail then uses
 * the chosen index. Visibility follows the first Boolean on the "fenvaro_game_visible" bus
 * channel.
 */
package com.fenvaro.promotiongame.widget.view;

import androidx.lifecycle.Observer;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import app.promotion.sdk.core.bus.LiveDataBus;

import com.bumptech.glide.Glide;

import com.fenvaro.promotiongame.ui.GameListActivity;
import com.fenvaro.promotiongame.vo.Game;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fenvaro.promotionsdk.R;

@Keep
public class GameNativeView extends FrameLayout {

    /**
     * These are the values of the size attribute; any value other than SIZE_MINI or SIZE_NORMAL,
     * including an unset attribute, selects the large layout.
     */
    public static final int SIZE_LARGE = 100;
    public static final int SIZE_NORMAL = 101;
    public static final int SIZE_MINI = 102;

    public int mSize;
    public AppCompatImageView mGameBgImageView;
    public Map<String, String> mGameCenterEventMap;
    public Map<String, String> mNativeGameEventMap;
    public Map<String, String> mTopGameEventMap;
    public List<Game> mGameList = new ArrayList<>();
    /**
     * Index into mGameList of the game shown; it stays 0 until randomDrawable runs, so a detail
     * tap before that opens the first game.
     */
    public int mRandomIndex;
    /**
     * Seeded with the current time in milliseconds, so two views created in the same millisecond
     * draw the same sequence.
     */
    public Random mRandom = new Random(System.currentTimeMillis());

    public GameNativeView(Context context) {
        this(context, null);
    }

    public GameNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mGameCenterEventMap = new HashMap<>();
        mGameCenterEventMap.put("from", "native_view");

        mNativeGameEventMap = new HashMap<>();

        mTopGameEventMap = new HashMap<>();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GameNativeView, defStyleAttr, 0);
        mSize = ta.getInt(R.styleable.GameNativeView_size, SIZE_LARGE);
        ta.recycle();

        init(context);
    }

    /**
     * Rebuilds the view from scratch: the old child is removed, and init inflates the new layout,
     * registers a fresh bus observer and picks a random game if the list is filled.
     */
    public void setSize(int size) {
        mSize = size;
        removeAllViews();
        init(getContext());
    }

    public void setRandomGames(List<Game> gameList) {
        if (gameList == null) {
            return;
        }

        // The caller's list is copied, so later changes to it do not reach this view; a null list
        // keeps the current games.
        mGameList.clear();
        mGameList.addAll(gameList);
    }

    public void setEventFrom(String from) {
        if (null == mGameCenterEventMap) {
            mGameCenterEventMap = new HashMap<>();
        }
        mGameCenterEventMap.put("from", from);
    }

    public void intentToGameDetail(Context context) {
        // Returns quietly, with no event logged, when no game is loaded or when a shorter list
        // from setRandomGames has left the index outside it.
        if (mGameList.isEmpty() || mRandomIndex < 0 || mRandomIndex >= mGameList.size()) {
            return;
        }

        MobclickAgent.onEvent(context, "game_center", mGameCenterEventMap);

        //翻看详情
        Intent gameIntent = new Intent(context, GameListActivity.class);
        Game game = mGameList.get(mRandomIndex);
        //可直接进入指定的游戏
        gameIntent.putExtra("com.fenvaro.promotiongame.ui.GameListActivity.GAME_ID", game.getId());
        context.startActivity(gameIntent);

        // Each call overwrites the single "game_title" entry, so these two maps carry only the
        // latest game's title.
        mNativeGameEventMap.put("game_title", game.getTitle());
        mTopGameEventMap.put("game_title", game.getTitle());

        MobclickAgent.onEvent(context, "native_game", mNativeGameEventMap);
        MobclickAgent.onEvent(context, "top_games", mTopGameEventMap);
    }

    public void intentToGameList(Context context) {
        MobclickAgent.onEvent(context, "game_center", mGameCenterEventMap);
        Intent gameIntent = new Intent(context, GameListActivity.class);
        context.startActivity(gameIntent);
    }

    private void init(final Context context) {
        int layoutId;

        if (mSize == SIZE_MINI) {
            layoutId = R.layout.promotion_game_layout_game_native_mini;
        } else if (mSize == SIZE_NORMAL) {
            layoutId = R.layout.promotion_game_layout_game_native_normal;
        } else {
            layoutId = R.layout.promotion_game_layout_game_native_large;
        }

        // Inflating without a parent and then adding with explicit params gives the child full
        // width and content height, whatever its layout root declares.
        final View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGameBgImageView = view.findViewById(R.id.iv_bg_game_center);

        randomDrawable();

        Observer observer = new Observer() {
            @Override
            public void onChanged(Object isShow) {
                // A null value leaves visibility unchanged, but the observer still unregisters, so
                // only the first delivery counts.
                if (isShow != null) {
                    view.setVisibility((Boolean) isShow ? VISIBLE : GONE);
                }
                LiveDataBus.SingletonHolder.INSTANCE.getChannel("fenvaro_game_visible").removeObserver(this);
            }
        };

        LiveDataBus.SingletonHolder.INSTANCE.getChannel("fenvaro_game_visible").observe(observer);
    }

    public void randomDrawable() {
        if (mGameList.size() == 0) {
            return;
        }

        mRandomIndex = makeRandomNumber(mGameList.size());
        Game game = mGameList.get(mRandomIndex);
        String url = game.getAdUrl();

        // Load the game's ad image, falling back to the failure drawable
        Glide.with(getContext()).load(url).error(R.drawable.promotion_drawable_game_pic_load_failed).into(mGameBgImageView);
    }

    /**
     * Yields 0 to bound - 1: for bound 5, nextInt gives 0 to 4, and the remainder by 6 leaves each
     * value unchanged. The caller's empty check keeps bound above 0, which nextInt requires.
     */
    private int makeRandomNumber(int bound) {
        return mRandom.nextInt(bound) % (bound + 1);
    }
}
