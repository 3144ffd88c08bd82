/*
 * Runs one of two background jobs for the main screen, chosen by which. Job 0 captures frames into
 * activity.bitmapList until the banner's scroll ends or cancel is set. It writes them as a GIF
 * through MediaStore, then shows the result on the UI thread and runs gifListener. Job 1 builds a
 * looping MediaPlayer for the current video background, draws it on the activity's surface and
 * hands it to the activity.
 */
package mainscreen;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.Toast;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import constants.LedConstants;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/**
 * The main screen's background work. 0 saves a GIF: it takes a frame every 100 ms while the text
 * scrolls one pass, then writes them to Pictures/LED. 1 plays the video background on the texture
 * view's surface.
 */
public class MainRunnable implements Runnable {

    /**
     * The same gap is used between captures and between GIF frames, so the GIF plays at the speed
     * it was recorded: 100 ms is 10 frames a second, so a 4 s scroll pass gives about 40 frames.
     */
    private static final int FRAME_MS = 100;
    /** The eight video backgrounds, VIDEO_BG_START..VIDEO_BG_END, as the background tab plays them. */
    private static final int[] CLIPS = {R.raw.ic_jellyfish, R.raw.ic_rain, R.raw.ic_ovum, R.raw.ic_bottle_cap,
            R.raw.ic_beach_house, R.raw.ic_space, R.raw.ic_lanter, R.raw.ic_foam};

    public final MainActivity activity;
    public final int which;

    public MainRunnable(MainActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void run() {
        if (which == 0) {
            saveGif();
        } else if (which == 1) {
            playVideo();
        }
    }

    private void saveGif() {
        // Both flags are checked before every capture, so a cancel stops capturing within one
        // frame gap; gifFrameCount counts the frames added.
        while (!activity.cancel && !activity.barrageTextView.isScrollEnd) {
            activity.bitmapList.add(activity.captureBitmap());
            activity.gifFrameCount++;
            SystemClock.sleep(FRAME_MS);
        }
        // Stays save_fail unless the insert and the write both succeed; an empty frame list throws
        // in encode and also leaves it unchanged.
        String message = activity.getString(R.string.save_fail);
        try {
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File file = new File(Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_PICTURES + File.separator + "LED", name + ".gif");
            ContentValues values = new ContentValues();
            // As the picture save: RELATIVE_PATH from Android Q, the absolute path in DATA before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "LED");
            } else {
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            }
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
            // A cancel during capture skips the MediaStore insert, and the null uri then skips
            // writing.
            Uri uri = activity.cancel ? null
                    : activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    // Encodes a copy of the list taken at this point; try-with-resources closes
                    // the stream when the block ends.
                    encode(new ArrayList<>(activity.bitmapList), out);
                }
                message = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied to an effectively final local so the lambda can use it.
        String toast = message;
        activity.runOnUiThread(() -> {
            // The toast is skipped on cancel, but gifListener runs either way, so its clean-up
            // follows every save attempt.
            if (!activity.cancel) {
                Toast.makeText(activity.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
            }
            activity.gifListener.run();
        });
    }

    /** One GIF image per frame, FRAME_MS apart, looping. */
    private void encode(ArrayList<Bitmap> frames, OutputStream out) throws Exception {
        int width = frames.get(0).getWidth();
        int height = frames.get(0).getHeight();
        // One buffer of width × height ints (for example 1080 × 300 = 324000) is reused for every
        // frame, so each frame must be at least as large as the first.
        int[] pixels = new int[width * height];
        // A loop count of 0 makes the GIF repeat forever.
        GifEncoder encoder = new GifEncoder(out, width, height, 0);
        ImageOptions options = new ImageOptions().setDelay(FRAME_MS, TimeUnit.MILLISECONDS);
        for (Bitmap frame : frames) {
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            encoder.addImage(pixels, width, options);
        }
        encoder.finishEncoding();
    }

    private void playVideo() {
        int bgMode = activity.bgMode;
        // With no surface yet, or a background outside the video range, there is nothing to play.
        if (activity.surface == null || bgMode < LedConstants.VIDEO_BG_START || bgMode > LedConstants.VIDEO_BG_END) {
            return;
        }
        // The index is bgMode - VIDEO_BG_START, so VIDEO_BG_START + 2 picks ic_ovum.
        MediaPlayer player = MediaPlayer.create(activity, CLIPS[bgMode - LedConstants.VIDEO_BG_START]);
        // MediaPlayer.create returns null when the clip can't be prepared.
        if (player == null) {
            return;
        }
        player.setSurface(activity.surface);
        player.setLooping(true);
        // The player is prepared either way but only started while the activity is playing; the
        // activity keeps it so it can control it later.
        if (activity.playing) {
            player.start();
        }
        activity.mediaPlayer = player;
    }
}
