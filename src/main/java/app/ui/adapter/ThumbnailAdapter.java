/*
 * Backs a grid of thumbnail cells, each made of an image and a label, sized once per holder by
 * VideoPlayerHelper.resizeViews in half-width mode. The first 8 distinct holders to bind get their
 * image set, and their labels are collected into selectedLabels. The last two of these also get
 * bottom margins. Nothing is reported during binding. A click on an unselected label passes the
 * live label list and the clicked position to the listener, so listener only needs to be set
 * before the first click. Selection is read from items and never written.
 */
package app.ui.adapter;

import common.ui.util.helper.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PickerItem;
import app.ui.helper.VideoPlayerHelper;

import java.util.ArrayList;
import java.util.List;

import jaltelor.ledbanner.ledscreen.R;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public List<PickerItem> items;

    /**
     * Holds at most 8 labels, because adds happen only while the list holds fewer than 8.
     */
    public List<TextView> selectedLabels;

    public ThumbnailListener listener;

    public ThumbnailAdapter(Context context, List<PickerItem> items) {
        this.context = context;
        this.items = items;
        selectedLabels = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // As in the color grid, the view type is the position, so a holder is only ever rebound to
        // its own position and keeps its own image and margins.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_note_item_layout, parent, false);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ThumbnailHolder) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            // Image and margin setup stop once 8 distinct labels are held. Binds after that keep
            // the holder's earlier image, which is its own position's.
            if(selectedLabels.size() < 8) {
                // Items of the last row get a bottom margin.
                if(selectedLabels.size() > 5) {
                    // The size is checked before the current label is added, so only the seventh
                    // and eighth distinct holders get the margin: positions 6 and 7 when binding
                    // runs in order. The casts need the image inside a LinearLayout and the label
                    // inside a RelativeLayout.
                    LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) thumbnailHolder.image.getLayoutParams();
                    imageParams.bottomMargin = ViewUtils.dpToPx(context, 20.0f);
                    thumbnailHolder.image.setLayoutParams(imageParams);

                    RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) thumbnailHolder.label.getLayoutParams();
                    labelParams.bottomMargin = ViewUtils.dpToPx(context, 20.0f);
                    thumbnailHolder.label.setLayoutParams(labelParams);
                }

                thumbnailHolder.image.setImageResource(items.get(position).resId);

                // The contains check keeps a rebound holder from taking a second slot.
                if (!selectedLabels.contains(thumbnailHolder.label)) {
                    selectedLabels.add(thumbnailHolder.label);
                }
            }

            // Selection is applied on every bind, including binds past the cap.
            thumbnailHolder.label.setSelected(items.get(position).selected);

            thumbnailHolder.label.setOnClickListener( view -> {
                if(!thumbnailHolder.label.isSelected()) {
                    // The listener receives the adapter's own growing list and the position
                    // captured when the holder was bound.
                    listener.onItemClicked(selectedLabels, position);
                }
            });
        }
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView label;

        public ThumbnailHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.note);
            label = itemView.findViewById(R.id.note_label);

            // The inner holder uses the enclosing adapter's context; false selects half-width
            // sizing, and no text is passed as null, so the label is resized too.
            VideoPlayerHelper.resizeViews(context, image, label, false);
        }
    }

    public interface ThumbnailListener {
        void onItemClicked(List<TextView> views, int pos);
    }
}
