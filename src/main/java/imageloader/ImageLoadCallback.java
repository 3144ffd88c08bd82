package imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import promo.ImageDownloader;

/** Puts a loaded icon into its view. Callers number their call sites; every one does this. */
public class ImageLoadCallback implements ImageDownloader.ImageCallback {

    public final ImageView view;

    public ImageLoadCallback(ImageView view, int site) {
        this.view = view;
    }

    /** A null bitmap leaves the image the view has. */
    @Override
    public void onResult(Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
