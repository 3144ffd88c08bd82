package app.ui.adapter;

import common.ui.util.helper.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

import jaltelor.ledbanner.ledscreen.R;

/**
 * Backs an image-picker grid in which each item's resId becomes the background of a cell. While
 * fewer than 8 distinct image views have been collected, each bind sets the background, records
 * the holder's ImageView in selectedImages and reports that list to the listener. The bind that
 * adds the eighth view also gives its container a right margin. A click on an unselected image
 * reports the position plus 10, and selection is only read from items.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<PickerItem> items;

    /**
     * Holds at most 8 views, because adds happen only while the list holds fewer than 8.
     */
    public List<ImageView> selectedImages;

    public ImageListener listener;

    public ImageGridAdapter(Context context, List<PickerItem> items) {
        this.context = context;
        this.items = items;
        selectedImages = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // As in the color grid, the view type is the position, so a holder is only ever rebound to
        // its own position and selectedImages stays in position order.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // -1 is RecyclerView.NO_ID, so no stable ids are offered.
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All positions share one layout, even though each position has its own view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_item_layout, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ImageHolder) {
            final ImageHolder imageHolder = (ImageHolder) holder;

            // After 8 distinct image views have been collected, later binds skip background setup
            // and keep the holder's earlier background, which is its own position's.
            if(selectedImages.size() < 8) {
                imageHolder.container.setBackgroundResource(items.get(position).resId);

                if(!selectedImages.contains(imageHolder.image)) {
                    selectedImages.add(imageHolder.image);
                }

                // The listener is called on each bind under the cap, so it must be set before the
                // grid first lays out.
                listener.onSelectionChanged(selectedImages);

                // When binding runs in order, positions 0 to 7 fill the list, and position 7
                // receives the margin.
                if(selectedImages.size() == 8) {
                    // The cast needs image_container's parent to be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageHolder.container.getLayoutParams();
                    layoutParams.rightMargin = ViewUtils.dpToPx(context, 12.0f);
                    imageHolder.container.setLayoutParams(layoutParams);
                }
            }

            // Selection is applied on every bind, including binds past the cap.
            imageHolder.image.setSelected(items.get(position).selected);

            // Image entries are reported with an offset of 10.
            imageHolder.image.setOnClickListener(view -> {
                if(!imageHolder.image.isSelected()) {
                    // The position is captured at bind time: position 3 is reported as 13, and a
                    // click on an already selected image does nothing.
                    listener.onImageClicked(position + 10);
                }
            });
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public LinearLayout container;

        public ImageHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.image_container);
            image = itemView.findViewById(R.id.image);
        }
    }

    public interface ImageListener {
        void onImageClicked(int identifier);

        void onSelectionChanged(List<ImageView> images);
    }
}
