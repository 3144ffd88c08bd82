/*
 * Plays a raw video resource in a VideoView and sizes views to a fixed aspect ratio. playVideo
 * builds an android.resource URI from the package name and resId, starts looping playback once the
 * video is prepared, and stops and suspends the view on error. stopVideo applies the same stop to
 * whichever view it is given. resizeViews is static, so other classes use it without an instance.
 */
package app.ui.helper;

import common.ui.util.helper.ViewUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoPlayerHelper {

    public Context context;

    public VideoView videoView;
    public int resId;

    public VideoPlayerHelper(Context context, VideoView videoView, int resId) {
        this.context = context;
        this.videoView = videoView;
        this.resId = resId;
    }

    public void playVideo() {
        Uri path = Uri.parse(new StringBuilder().append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(context.getPackageName())
                .append("/")
                .append(resId)
                .toString());

        videoView.setVideoURI(path);
        // Playback starts only once the player is prepared, and looping is switched on each time
        // preparation completes.
        videoView.setOnPreparedListener(mediaPlayer -> {
            if(mediaPlayer != null) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setOnErrorListener((MediaPlayer mediaPlayer, int what, int extra) -> {
            if(mediaPlayer != null) {
                videoView.stopPlayback();
                videoView.suspend();
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not call its completion listener.
            return true;
        });
    }

    // Sizes the view (and optional text) to a 324:130 aspect ratio, full or half screen width.
    public static void resizeViews(Context context, View layout, TextView text, boolean fullWidth) {
        Point size = ViewUtils.getScreenSize(context);
        float width;
        float height;

        // When no screen size is known, the views keep their current layout.
        if(size == null) {
            return;
        } else if(fullWidth) {
            width = size.x - ViewUtils.dpToPx(context, 32.0f);
            // The width is a float, so the ratio stays exact: a width of 648 gives 648 / 324 * 130
            // = 260.
            height = width / 324 * 130;
        } else {
            // Casting before the division keeps the half pixel of odd widths, for example 1081 / 2
            // = 540.5.
            width = (float) size.x / 2 - ViewUtils.dpToPx(context, 30.0f);
            height = width / 324 * 130;
        }

        // The cast needs layout to sit in a LinearLayout, and the fractional size is truncated
        // when stored as int.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;

        layout.setLayoutParams(layoutParams);

        if(text != null) {
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
            // The text is given the same truncated pixel size, so it covers exactly the same area
            // as the layout.
            textParams.width = layoutParams.width;
            textParams.height = layoutParams.height;

            text.setLayoutParams(textParams);
        }
    }

    /**
     * This stops the view passed in rather than the field, and a null view is ignored.
     */
    public void stopVideo(VideoView videoView) {
        if(videoView != null) {
            videoView.stopPlayback();
            videoView.suspend();
        }
    }
}
