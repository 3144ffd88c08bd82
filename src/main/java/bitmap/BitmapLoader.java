package bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import promo.ImageDownloader;
import promo.PromoItem;

/**
 * Gift icons: the copy cached as dir + package name at once, else downloaded from the item's
 * iconUrl into that file and handed to the callback on the main thread. Every caller passes 22,
 * whose meaning shows nowhere.
 */
public class BitmapLoader {

    public BitmapLoader(int value) {
    }

    /** Null while the icon is not cached yet, or with no cache folder set. */
    public Bitmap loadIcon(String dir, PromoItem item, ImageDownloader.ImageCallback callback) {
        if (dir == null) {
            return null;
        }
        String path = dir + item.packageName;
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        if (item.iconUrl != null) {
            ImageDownloader.download(item.iconUrl, path, callback);
        }
        return null;
    }
}
