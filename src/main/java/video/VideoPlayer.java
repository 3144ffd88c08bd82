package video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import app.ui.helper.VideoPlayerHelper;

/**
 * The model screen's names for the looping clip player and its card sizing.
 */
public class VideoPlayer extends VideoPlayerHelper {

    /** kind is 6 at every call; the player has no use for it. */
    public VideoPlayer(Context context, VideoView videoView, int resId, int kind) {
        super(context, videoView, resId);
    }

    public void start() {
        playVideo();
    }

    /** Sizes the view to a 324:130 card, full or half the screen width. */
    public static void prepareView(Context context, View view, TextView text, boolean fullWidth) {
        resizeViews(context, view, text, fullWidth);
    }

    public static void stopPlayback(VideoView videoView) {
        videoView.stopPlayback();
        videoView.suspend();
    }
}
