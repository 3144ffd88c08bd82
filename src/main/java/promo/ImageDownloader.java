package promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Files of the promotion server: the copy saved at a path, else downloaded there first. */
public final class ImageDownloader {

    public interface ImageCallback {
        /** Null when the image could not be had. */
        void onResult(Bitmap bitmap);
    }

    /** The image at destPath, downloaded from url when not saved yet; on the main thread. */
    public static void download(String url, String destPath, ImageCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(destPath);
            Bitmap bitmap = file.exists() || fetch(url, file) ? BitmapFactory.decodeFile(destPath) : null;
            main.post(() -> callback.onResult(bitmap));
        }).start();
    }

    /** Saves what url serves as file; false, with nothing saved, when it can't be had. */
    public static boolean fetch(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            part.delete();
            return false;
        }
        return part.renameTo(file);
    }
}
