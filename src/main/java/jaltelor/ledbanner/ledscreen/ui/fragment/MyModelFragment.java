/*
 * Previews the user's saved LED models. onActivityCreated binds the views and starts a
 * ModelLoadTask with this fragment. selectModel marks one tile selected and previews the matching
 * LedModel. playModelVideo either plays a looping clip for a built-in texture or paints a
 * gradient, custom or other background on backgroundView. applyBarrageStyle copies the model's
 * text settings into the scrolling barrage view. useVideo records which preview view is active, so
 * setUserVisibleHint toggles the right one. getEffectDrawable maps the same texture constants to
 * thumbnail drawables. onDestroy stops the video, cancels the scroll animation and releases the
 * adapter.
 */
package jaltelor.ledbanner.ledscreen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import constants.LedConstants;

import entity.EffectItem;
import entity.LedModel;

import java.util.ArrayList;
import java.util.List;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.activity.ModelActivity;
import jaltelor.ledbanner.ledscreen.ui.view.BorderTextView;
import jaltelor.ledbanner.ledscreen.ui.view.CustomVideoView;
import jaltelor.ledbanner.ledscreen.ui.view.MyScrollBarrageTextView;

import recycler.ModelConfig;
import recycler.OnModelItemClickListener;

import task.ModelLoadTask;

import video.VideoPlayer;

public class MyModelFragment extends Fragment implements OnModelItemClickListener {

    public View rootView;
    public CustomVideoView videoView;
    public VideoPlayer videoPlayer;
    public LinearLayout emptyLayout;
    public LinearLayout contentLayout;
    public BorderTextView backgroundView;
    public MyScrollBarrageTextView barrageView;
    public RecyclerView recyclerView;
    public ModelConfig adapter;

    /**
     * Holds EffectItem tiles, cast on every read. selectModel uses one position for both this list
     * and modelList, so the two must share length and order.
     */
    public final ArrayList models = new ArrayList();
    public LedModel selectedModel;
    public List<LedModel> modelList = new ArrayList<>();
    public final ArrayList<LedModel> selectedItems = new ArrayList<>();
    public final SparseBooleanArray checkedStates = new SparseBooleanArray();

    public ModelActivity activity;
    public Context context;
    public boolean allSelected = false;
    /**
     * True while the video view is the preview and false while backgroundView is; playModelVideo
     * keeps it in step and setUserVisibleHint reads it.
     */
    public boolean useVideo = true;


    /**
     * A position outside modelList or models throws IndexOutOfBoundsException from get.
     */
    public final void selectModel(int position) {
        selectedModel = modelList.get(position);
        // Every tile is cleared before one is set, so afterwards exactly the tile at position is
        // selected.
        for (int i = 0; i < models.size(); i++) {
            EffectItem model = (EffectItem) models.get(i);
            model.selected = false;
        }

        EffectItem selectedItem = (EffectItem) models.get(position);
        selectedItem.selected = true;

        // The background is updated first, then the text overlay, both from the same
        // selectedModel.
        playModelVideo(this.selectedModel);
        applyBarrageStyle(this.selectedModel);
    }


    public final void applyBarrageStyle(LedModel model) {
        if (barrageView.getVisibility() == View.GONE) {
            barrageView.setVisibility(View.VISIBLE);
        }

        // The barrage view is made visible before its size is set and its text is restyled.
        barrageView.setTextViewWidthAndHeight(true);

        MyScrollBarrageTextView barrage = barrageView;
        barrage.text = model.text;
        barrage.direction = model.direction;
        // The stored speed is doubled for the preview; for example, a model speed of 3 scrolls at
        // 6.
        barrage.speed = model.speed * 2.0F;
        // Text size is divided by the view's aspectRatio; for example, a size of 60 with
        // aspectRatio 2.0 becomes 30.
        barrage.textSize = model.textSize / barrage.aspectRatio;
        barrage.fontIndex = model.font;
        // The model keeps these options as ints, and any non-zero value counts as on.
        barrage.flashing = model.flashing != 0;
        barrage.hasShadowLayer = model.shadow != 0;
        barrage.hasStroke = model.stroke != 0;
        barrage.hasDualLayer = model.dualLayer != 0;
        barrage.textColor = model.textColor;
        barrage.shadowColor = model.shadowColor;
        barrage.strokeColor = model.strokeColor;

        // The font is applied before the size is adjusted, and the size before the baselines are
        // computed, so each step works from the previous step's result. Scrolling starts only once
        // layout values are set.
        barrage.applyFont();
        barrage.adjustTextSize();
        barrage.calculateBaselines();
        barrage.startScrolling();
    }


    public final void playModelVideo(LedModel model) {
        int texture = model.background;
        // Built-in textures are the values from TEXTURE_1 to TEXTURE_LAST, minus the two
        // custom-texture constants. Only those values take the video path; everything else goes to
        // backgroundView below.
        if ((texture >= LedConstants.TEXTURE_1 && texture <= LedConstants.TEXTURE_LAST) && texture != LedConstants.CUSTOM_TEXTURE_TWO && texture != LedConstants.CUSTOM_TEXTURE_ONE) {
            if (!useVideo) {
                useVideo = true;
            }

            // Any running clip is stopped before a new player is built, and backgroundView is
            // hidden so only the video shows.
            if (videoPlayer != null) {
                VideoPlayer.stopPlayback(videoView);
            }

            if (backgroundView.getVisibility() == View.VISIBLE) {
                backgroundView.setVisibility(View.GONE);
            }

            if (videoView.getVisibility() == View.GONE) {
                videoView.setVisibility(View.VISIBLE);
            }

            int path;
            // Each built-in texture and its ALT twin map to one clip. TEXTURE_1 or ALT_1 gives
            // clip two, and TEXTURE_2 or ALT_2 gives clip one. TEXTURE_7 and TEXTURE_8 are matched
            // without an ALT value. Any in-range value that matches none of these falls to clip
            // sixteen.
            if (texture != LedConstants.TEXTURE_1 && texture != LedConstants.TEXTURE_ALT_1) {
                if (texture != LedConstants.TEXTURE_2 && texture != LedConstants.TEXTURE_ALT_2) {
                    if (texture != LedConstants.TEXTURE_3 && texture != LedConstants.TEXTURE_ALT_3) {
                        if (texture != LedConstants.TEXTURE_4 && texture != LedConstants.TEXTURE_ALT_4) {
                            if (texture != LedConstants.TEXTURE_5 && texture != LedConstants.TEXTURE_ALT_5) {
                                if (texture != LedConstants.TEXTURE_6 && texture != LedConstants.TEXTURE_ALT_6) {
                                    if (texture == LedConstants.TEXTURE_7) {
                                        path = R.raw.effect_my_model_seven;
                                    } else if (texture == LedConstants.TEXTURE_8) {
                                        path = R.raw.effect_my_model_eight;
                                    } else if (texture != LedConstants.TEXTURE_9 && texture != LedConstants.TEXTURE_ALT_9) {
                                        if (texture != LedConstants.TEXTURE_10 && texture != LedConstants.TEXTURE_ALT_10) {
                                            if (texture != LedConstants.TEXTURE_11 && texture != LedConstants.TEXTURE_ALT_11) {
                                                if (texture != LedConstants.TEXTURE_12 && texture != LedConstants.TEXTURE_ALT_12) {
                                                    if (texture != LedConstants.TEXTURE_13 && texture != LedConstants.TEXTURE_ALT_13) {
                                                        if (texture != LedConstants.TEXTURE_14 && texture != LedConstants.TEXTURE_ALT_14) {
                                                            path = texture != LedConstants.TEXTURE_15 && texture != LedConstants.TEXTURE_ALT_15 ? R.raw.effect_my_model_sixteen : R.raw.effect_my_model_fifteen;
                                                        } else {
                                                            path = R.raw.effect_my_model_fourteen;
                                                        }
                                                    } else {
                                                        path = R.raw.effect_my_model_thirteen;
                                                    }
                                                } else {
                                                    path = R.raw.effect_my_model_twelve;
                                                }
                                            } else {
                                                path = R.raw.effect_my_model_eleven;
                                            }
                                        } else {
                                            path = R.raw.effect_my_model_ten;
                                        }
                                    } else {
                                        path = R.raw.effect_my_model_nine;
                                    }
                                } else {
                                    path = R.raw.effect_my_model_six;
                                }
                            } else {
                                path = R.raw.effect_my_model_five;
                            }
                        } else {
                            path = R.raw.effect_my_model_four;
                        }
                    } else {
                        path = R.raw.effect_my_model_three;
                    }
                } else {
                    path = R.raw.effect_my_model_one;
                }
            } else {
                path = R.raw.effect_my_model_two;
            }

            videoPlayer = new VideoPlayer(context, videoView, path, 6);
            videoPlayer.start();
            // Returns so the background branch below does not also run for a video texture.
            return;
        }

        if (useVideo) {
            useVideo = false;
        }

        // The video is stopped only if it is showing. The player field is kept, so a later video
        // texture stops it again before replacing it.
        if (videoView.getVisibility() == View.VISIBLE) {
            if (videoPlayer != null) {
                VideoPlayer.stopPlayback(videoView);
            }
            videoView.setVisibility(View.GONE);
        }

        if (backgroundView.getVisibility() == View.GONE) {
            backgroundView.setVisibility(View.VISIBLE);
        }

        if (texture == LedConstants.GRADIENT_ONE) {
            backgroundView.setBackgroundResource(R.drawable.gradient_bg_small_one);
        } else if (texture == LedConstants.GRADIENT_TWO) {
            backgroundView.setBackgroundResource(R.drawable.gradient_bg_small_two);
        } else if (texture == LedConstants.GRADIENT_THREE) {
            backgroundView.setBackgroundResource(R.drawable.gradient_bg_small_three);
        } else if (texture == LedConstants.CUSTOM_TEXTURE_ONE) {
            // The two custom textures are drawables held statically in LedConstants; the three
            // gradients use fixed drawable resources.
            backgroundView.setBackground(LedConstants.customTextureOne);
        } else if (texture == LedConstants.CUSTOM_TEXTURE_TWO) {
            backgroundView.setBackground(LedConstants.customTextureTwo);
        } else {
            // Any other value is handed as-is to BorderTextView's setBackground overload that
            // takes the int.
            backgroundView.setBackground(texture);
        }
    }


    /**
     * Maps textures to thumbnails in the same order as the clip chain in playModelVideo. It has no
     * state and no range check, so any unmatched value, a gradient included, returns thumbnail
     * sixteen. For example, TEXTURE_ALT_3 returns ic_effect_my_model_three, and TEXTURE_1 returns
     * ic_effect_my_model_two.
     */
    public static int getEffectDrawable(int selectedTextureType) {
        int background;
        if (selectedTextureType != LedConstants.TEXTURE_1 && selectedTextureType != LedConstants.TEXTURE_ALT_1) {
            if (selectedTextureType != LedConstants.TEXTURE_2 && selectedTextureType != LedConstants.TEXTURE_ALT_2) {
                if (selectedTextureType != LedConstants.TEXTURE_3 && selectedTextureType != LedConstants.TEXTURE_ALT_3) {
                    if (selectedTextureType != LedConstants.TEXTURE_4 && selectedTextureType != LedConstants.TEXTURE_ALT_4) {
                        if (selectedTextureType != LedConstants.TEXTURE_5 && selectedTextureType != LedConstants.TEXTURE_ALT_5) {
                            if (selectedTextureType != LedConstants.TEXTURE_6 && selectedTextureType != LedConstants.TEXTURE_ALT_6) {
                                if (selectedTextureType == LedConstants.TEXTURE_7) {
                                    background = R.drawable.ic_effect_my_model_seven;
                                } else if (selectedTextureType == LedConstants.TEXTURE_8) {
                                    background = R.drawable.ic_effect_my_model_eight;
                                } else if (selectedTextureType != LedConstants.TEXTURE_9 && selectedTextureType != LedConstants.TEXTURE_ALT_9) {
                                    if (selectedTextureType != LedConstants.TEXTURE_10 && selectedTextureType != LedConstants.TEXTURE_ALT_10) {
                                        if (selectedTextureType != LedConstants.TEXTURE_11 && selectedTextureType != LedConstants.TEXTURE_ALT_11) {
                                            if (selectedTextureType != LedConstants.TEXTURE_12 && selectedTextureType != LedConstants.TEXTURE_ALT_12) {
                                                if (selectedTextureType != LedConstants.TEXTURE_13 && selectedTextureType != LedConstants.TEXTURE_ALT_13) {
                                                    if (selectedTextureType != LedConstants.TEXTURE_14 && selectedTextureType != LedConstants.TEXTURE_ALT_14) {
                                                        background = selectedTextureType != LedConstants.TEXTURE_15 && selectedTextureType != LedConstants.TEXTURE_ALT_15 ? R.drawable.ic_effect_my_model_sixteen : R.drawable.ic_effect_my_model_fifteen;
                                                    } else {
                                                        background = R.drawable.ic_effect_my_model_fourteen;
                                                    }
                                                } else {
                                                    background = R.drawable.ic_effect_my_model_thirteen;
                                                }
                                            } else {
                                                background = R.drawable.ic_effect_my_model_twelve;
                                            }
                                        } else {
                                            background = R.drawable.ic_effect_my_model_eleven;
                                        }
                                    } else {
                                        background = R.drawable.ic_effect_my_model_ten;
                                    }
                                } else {
                                    background = R.drawable.ic_effect_my_model_nine;
                                }
                            } else {
                                background = R.drawable.ic_effect_my_model_six;
                            }
                        } else {
                            background = R.drawable.ic_effect_my_model_five;
                        }
                    } else {
                        background = R.drawable.ic_effect_my_model_four;
                    }
                } else {
                    background = R.drawable.ic_effect_my_model_three;
                }
            } else {
                background = R.drawable.ic_effect_my_model_one;
            }
        } else {
            background = R.drawable.ic_effect_my_model_two;
        }

        return background;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView comes from onCreateView, which runs first, so all six lookups can succeed here.
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.my_model_ll_empty_data);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.my_model_ll_view);
        backgroundView = (BorderTextView) rootView.findViewById(R.id.my_model_tv_bg);
        videoView = (CustomVideoView) rootView.findViewById(R.id.my_model_video_view_selected);
        barrageView = (MyScrollBarrageTextView) rootView.findViewById(R.id.my_model_tv_selected);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_model_recycler_view);

        context = this.getContext();
        activity = (ModelActivity) getActivity();
        // Both preview views are prepared before loading starts. When the fragment is detached, no
        // task runs and the model lists stay as they are.
        if (context != null && activity != null) {
            VideoPlayer.prepareView(context, videoView, null, true);
            VideoPlayer.prepareView(context, backgroundView, null, true);

            new ModelLoadTask(this, 0).execute();
        }
    }


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root element's layout_* attributes are not applied.
        rootView = inflater.inflate(R.layout.fragment_model_my, null);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // videoView is cleared only inside this branch. If no clip was ever played, the view
        // reference stays set.
        if (videoPlayer != null) {
            VideoPlayer.stopPlayback(videoView);
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
            videoPlayer = null;
        }

        if (barrageView != null) {
            // Update listeners are removed before cancel, so the animator sends no further frames
            // to the view being dropped.
            if (barrageView.scrollAnimator != null) {
                barrageView.scrollAnimator.removeAllUpdateListeners();
                barrageView.scrollAnimator.cancel();
                barrageView.scrollAnimator = null;
            }
            barrageView = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }


    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the preview view named by useVideo is toggled, and GONE removes it from layout.
        // Both views may still be null if this hint arrives before onActivityCreated.
        if (useVideo) {
            if (videoView != null) {
                videoView.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
            }
        } else {
            if (backgroundView != null) {
                backgroundView.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
            }
        }
    }
}
