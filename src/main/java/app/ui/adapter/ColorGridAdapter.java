/*
 * Backs a color-picker grid in which position 0 shows an add cell and every other position shows a
 * color swatch. While cells bind, the adapter gathers the add cell's label and each color cell's
 * check into selectedViews, and hands that list to the listener on each such bind. It also passes
 * the add cell's swatch to the listener. A click on an unselected cell reports the item's resId,
 * and a click on the add label asks the listener to add. The adapter reads each PickerItem's
 * selected flag but never changes it, and listener must be set before the first bind.
 */
package app.ui.adapter;

import common.ui.util.helper.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.BorderTextView;

public class ColorGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<PickerItem> items;

    /**
     * Holds one entry per distinct holder, in the order the holders were first bound; the add
     * cell's label is stored here as well as the color checks.
     */
    public List<TextView> selectedViews;

    public ColorListener listener;

    public ColorGridAdapter(Context context, List<PickerItem> items) {
        this.context = context;
        this.items = items;
        selectedViews = new ArrayList<>();
    }

    // Each position has its own view type; position 0 is the "add color" cell.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // -1 is RecyclerView.NO_ID, so no stable ids are offered for any position.
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty grid rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the view type equals the position, only position 0 inflates the add layout, and
        // any other position gets a color cell.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_layout, parent, false);
            return new AddColorHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_color_item_layout, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks guard the casts; with view type tied to position, position 0
        // always receives an AddColorHolder.
        if (position == 0) {
            if(holder instanceof AddColorHolder) {
                final AddColorHolder addColorHolder = (AddColorHolder) holder;

                addColorHolder.swatch.setBackground(items.get(position).resId);
                // The swatch is handed over after its background is set, so the listener sees the
                // final resource.
                listener.onSwatchBound(addColorHolder.swatch);

                // The contains check stops a rebound holder, for example after scrolling back,
                // from adding its label a second time.
                if(!selectedViews.contains(addColorHolder.label)) {
                    selectedViews.add(addColorHolder.label);
                }
                listener.onColorViewsBound(selectedViews);

                addColorHolder.label.setSelected(items.get(position).selected);

                // The add label reports every click, whatever its selected state.
                addColorHolder.label.setOnClickListener(view -> listener.onAddClicked());

            }
        } else {
            if(holder instanceof ColorHolder) {
                final ColorHolder colorHolder = (ColorHolder) holder;

                // Background setup, collection and last-cell styling run only for grids of exactly
                // 9 or 10 items. With 9 items, the add label plus the checks of positions 1 to 8
                // make 9 entries, so when binding runs in order the ninth entry comes from
                // position 8 and gets the margin and stroke. After the list is full, later binds
                // skip this block, and a holder keeps its earlier background because it serves
                // only its own position.
                if(items.size() == 9) {
                    if(selectedViews.size() < 9) {
                        colorHolder.swatch.setBackground(items.get(position).resId);

                        if (!selectedViews.contains(colorHolder.check)) {
                            selectedViews.add(colorHolder.check);
                        }

                        listener.onColorViewsBound(selectedViews);

                        // The last cell gets an extra right margin and a stroke.
                        if (selectedViews.size() == 9) {
                            // The cast needs the swatch container's parent in
                            // grid_color_item_layout to be a LinearLayout.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) colorHolder.container.getLayoutParams();
                            layoutParams.rightMargin = ViewUtils.dpToPx(context, 12.0f);
                            colorHolder.container.setLayoutParams(layoutParams);

                            colorHolder.swatch.setStroke(ViewUtils.dpToPx(context, 1.0f));
                        }
                    }
                } else if(items.size() == 10) {
                    if(selectedViews.size() < 10) {
                        colorHolder.swatch.setBackground(items.get(position).resId);

                        if (!selectedViews.contains(colorHolder.check)) {
                            selectedViews.add(colorHolder.check);
                        }

                        listener.onColorViewsBound(selectedViews);

                        // This is the same rule as the 9-item branch: the tenth distinct entry,
                        // position 9 when binding runs in order, gets the margin and stroke.
                        if (selectedViews.size() == 10) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) colorHolder.container.getLayoutParams();
                            layoutParams.rightMargin = ViewUtils.dpToPx(context, 12.0f);
                            colorHolder.container.setLayoutParams(layoutParams);

                            colorHolder.swatch.setStroke(ViewUtils.dpToPx(context, 1.0f));
                        }
                    }
                }

                // Selection is applied on every bind, even when the size branches above were
                // skipped.
                colorHolder.check.setSelected(items.get(position).selected);

                // The click handler captures the bound position; a click on a check that is
                // already selected is ignored.
                colorHolder.check.setOnClickListener(view -> {
                            if (!colorHolder.check.isSelected()) {
                                listener.onColorPicked(items.get(position).resId);
                            }
                        }
                );
            }
        }
    }

    /**
     * Each holder looks up its views once, when it is created, and reuses them across binds.
     */
    public class ColorHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public BorderTextView swatch;
        public TextView check;

        public ColorHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.swatch_container);
            swatch = itemView.findViewById(R.id.swatch);
            check = itemView.findViewById(R.id.check);
        }
    }

    public class AddColorHolder extends RecyclerView.ViewHolder {

        public BorderTextView swatch;
        public TextView label;

        public AddColorHolder(View itemView) {
            super(itemView);

            swatch = itemView.findViewById(R.id.add_swatch);
            label = itemView.findViewById(R.id.add_label);
        }
    }

    /**
     * onColorViewsBound receives the adapter's own list, which keeps growing as more cells bind.
     */
    public interface ColorListener {
        void onSwatchBound(BorderTextView swatch);

        /**
         * The int passed here is the item's resId value taken from items.
         */
        void onColorPicked(int color);

        void onAddClicked();

        void onColorViewsBound(List<TextView> views);
    }
}
