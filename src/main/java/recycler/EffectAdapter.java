/*
 * Shows the preset thumbnails from items and turns a tap into a single selection. Each holder's
 * click reads its current adapter position and passes it to select. select flips the selected
 * flags in items and repaints the holders made so far. It then hands the fragment in listener a
 * 1-based index and the matching PREVIEWS clip. Binding only copies the image and the flag from
 * items, so items decides what a rebound holder shows. listener has to be assigned before the
 * first tap.
 */
package recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import entity.EffectItem;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.fragment.CommonModelFragment;
import video.VideoPlayer;

/**
 * The 16 presets as thumbnails, two a row. A tap selects the preset (selectedIndex 1..16) and
 * plays its preview.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {

    /** The preview clip of each preset, in grid order. */
    public static final int[] PREVIEWS = {R.raw.effect_model_one, R.raw.effect_model_two,
            R.raw.effect_model_three, R.raw.effect_model_four, R.raw.effect_model_five,
            R.raw.effect_model_six, R.raw.effect_model_seven, R.raw.effect_model_eight,
            R.raw.effect_model_nine, R.raw.effect_model_ten, R.raw.effect_model_eleven,
            R.raw.effect_model_twelve, R.raw.effect_model_thirteen, R.raw.effect_model_fourteen,
            R.raw.effect_model_fifteen, R.raw.effect_model_sixteen};

    public final Context context;
    public List<EffectItem> items;
    /** The holders made so far, whose selected state a tap updates in place. */
    public List<Holder> cachedItems = new ArrayList<>();
    /**
     * Assigned from outside after construction; select dereferences it on every real selection.
     */
    public CommonModelFragment listener;

    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_model_effect, parent, false));
        VideoPlayer.prepareView(context, holder.image, null, false);
        // The position is read at click time, since a recycled holder may show another item by
        // then; NO_POSITION is filtered out in select.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
        cachedItems.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.image.setImageResource(items.get(position).backgroundRes);
        holder.image.setSelected(items.get(position).selected);
    }

    private void select(int position) {
        // Tapping the preset that is already selected neither resets nor replays it.
        if (position == RecyclerView.NO_POSITION || items.get(position).selected) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        // Holders are repainted in place instead of rebinding everything; a holder bound later
        // takes the flag from items, which is why items is updated first.
        for (Holder holder : cachedItems) {
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION) {
                holder.image.setSelected(at == position);
            }
        }
        // Position 0 becomes selectedIndex 1 and plays PREVIEWS[0], so the order of items has to
        // match PREVIEWS.
        listener.selectedIndex = position + 1;
        listener.playVideo(PREVIEWS[position]);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public final ImageView image;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_effect_image);
        }
    }
}
