/*
 * Shows a preview video above a two-column grid of 16 effect tiles. onCreateView inflates
 * rootView, and onActivityCreated finds the views inside it, so it relies on that order. It starts
 * the first preview, builds the tiles with the first one selected, and registers the fragment as
 * the adapter's click listener. onDestroy stops the video and empties the adapter's lists.
 * setUserVisibleHint shows or hides the video as the page changes.
 */
package jaltelor.ledbanner.ledscreen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import entity.EffectItem;

import java.util.ArrayList;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.activity.ModelActivity;
import jaltelor.ledbanner.ledscreen.ui.view.CustomVideoView;

import recycler.EffectAdapter;
import recycler.OnEffectItemClickListener;

import video.VideoPlayer;

public class CommonModelFragment extends Fragment implements OnEffectItemClickListener {
    public View rootView;
    public VideoPlayer videoPlayer;
    public CustomVideoView videoView;
    public RecyclerView recyclerView;
    public EffectAdapter adapter;
    public ArrayList effectItems;
    public ModelActivity activity;
    public Context context;
    public int selectedIndex = 1;

    /**
     * Each call builds a new VideoPlayer for the given raw resource on videoView and replaces the
     * previous one in videoPlayer.
     */
    public final void playVideo(int path) {
        videoPlayer = new VideoPlayer(this.context, videoView, path, 6);
        videoPlayer.start();
    }


    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView was set by onCreateView, which runs before onActivityCreated.
        videoView = (CustomVideoView) rootView.findViewById(R.id.common_model_video_view_selected);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.common_model_recycler_view);

        context = getContext();
        activity = (ModelActivity) getActivity();
        // When the fragment is detached nothing is built and adapter stays null, which onDestroy
        // allows for.
        if (context != null && activity != null) {
            VideoPlayer.prepareView(context, videoView, null, true);
            playVideo(R.raw.effect_model_one);

            effectItems = new ArrayList();
            // The array must hold at least 16 entries, because the loop below reads indices 0
            // through 15 by a fixed count.
            int[] backgrounds = {
                    R.drawable.ic_mode_effect_bg_one,
                    R.drawable.ic_mode_effect_bg_two,
                    R.drawable.ic_mode_effect_bg_three,
                    R.drawable.ic_mode_effect_bg_four,
                    R.drawable.ic_mode_effect_bg_five,
                    R.drawable.ic_mode_effect_bg_six,
                    R.drawable.ic_mode_effect_bg_seven,
                    R.drawable.ic_mode_effect_bg_eight,
                    R.drawable.ic_mode_effect_bg_nine,
                    R.drawable.ic_mode_effect_bg_ten,
                    R.drawable.ic_mode_effect_bg_eleven,
                    R.drawable.ic_mode_effect_bg_twelve,
                    R.drawable.ic_mode_effect_bg_thirteen,
                    R.drawable.ic_mode_effect_bg_fourteen,
                    R.drawable.ic_mode_effect_bg_fifteen,
                    R.drawable.ic_mode_effect_bg_sixteen};

            for (int i = 0; i < 16; ++i) {
                EffectItem effectItem = new EffectItem();
                // Only index 0 starts selected, matching the first clip played just above.
                effectItem.selected = i == 0;
                effectItem.backgroundRes = backgrounds[i];
                effectItems.add(effectItem);
            }

            this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
            adapter = new EffectAdapter(this.context, effectItems);
            recyclerView.setAdapter(adapter);
            // Tile clicks reported by the adapter come back to this fragment through this field.
            adapter.listener = this;
        }
    }


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root element's layout_* attributes are ignored, and the view is
        // not attached here.
        rootView = inflater.inflate(R.layout.fragment_model_common, null);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Playback is stopped and suspended, and the listeners are cleared before the reference is
        // dropped, so no callback reaches a destroyed fragment.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.suspend();
            videoView.setOnPreparedListener(null);
            videoView.setOnErrorListener(null);
            videoView = null;
        }

        // A list is cleared and nulled only when it has items; an empty list is left in place.
        if (adapter != null) {
            if (adapter.items != null && adapter.items.size() > 0) {
                adapter.items.clear();
                adapter.items = null;
            }

            if (adapter.cachedItems != null && adapter.cachedItems.size() > 0) {
                adapter.cachedItems.clear();
                adapter.cachedItems = null;
            }
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onActivityCreated has bound videoView, hence the null check.
        // INVISIBLE keeps the view's layout space while hiding it.
        if (videoView != null) {
            videoView.setVisibility(isVisibleToUser ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
