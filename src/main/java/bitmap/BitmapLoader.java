package bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import imageloader.ImageLoadCallback;
import promo.PromoItem;

/**
 * Gift icons: the copy cached as dir + package name at once, else downloaded from the item's
 * iconUrl into that file and handed to the callback on the main thread. Every caller passes 22,
 * whose meaning shows nowhere.
 */
public class BitmapLoader {

    public BitmapLoader(int value) {
    }

    public Bitmap loadIcon(String dir, PromoItem item, ImageLoadCallback callback) {
        File file = dir == null ? null : new File(dir + item.packageName);
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        if (item.iconUrl != null) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap bitmap = download(item.iconUrl, file);
                main.post(() -> callback.onResult(bitmap));
            }).start();
        }
        return null;
    }

    private static Bitmap download(String url, File file) {
        try (InputStream in = new URL(url).openStream()) {
            if (file == null) {
                return BitmapFactory.decodeStream(in);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
