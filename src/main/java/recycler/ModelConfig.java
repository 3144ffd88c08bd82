/*
 * Binds the fragment's saved-model rows to cards and switches between two tap modes. Outside
 * select mode a tap hands the position to the fragment's selectModel and rebinds every card. In
 * select mode a tap toggles that position in the fragment's checkedStates and adds or removes the
 * matching LedModel in selectedItems. It then pushes the count, the delete button and the
 * select-all state to the activity. One position indexes rows, modelList and checkedStates alike,
 * so the three must stay in the same order.
 */
package recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import constants.LedConstants;
import entity.LedModel;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.fragment.MyModelFragment;
import jaltelor.ledbanner.ledscreen.ui.view.BorderTextView;
import model.ModelRow;
import video.VideoPlayer;

/**
 * The saved models as cards, two a row. A tap previews the model; a long press starts select
 * mode, in which taps check and uncheck cards for deletion.
 */
public class ModelConfig extends RecyclerView.Adapter<ModelConfig.Holder> {

    public MyModelFragment fragment;
    /**
     * The same list object as fragment.models, so rows the fragment rebuilds show up after
     * refresh; each entry is cast to ModelRow when bound.
     */
    public List rows;
    /** Select mode: the batch toolbar is up and taps check cards. */
    public boolean selectMode;

    public ModelConfig(MyModelFragment fragment) {
        this.fragment = fragment;
        this.rows = fragment.models;
    }

    /** Checks or unchecks every card; select mode stays as it is. */
    public void setSelectMode(boolean checked) {
        // Only checkedStates changes here; selectedItems and the activity's count are not touched.
        for (int i = 0; i < rows.size(); i++) {
            fragment.checkedStates.put(i, checked);
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        // getItemCount then reports 0, so a later layout pass binds nothing.
        rows = null;
        fragment = null;
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_my, parent, false));
        VideoPlayer.prepareView(parent.getContext(), holder.card, holder.text, false);
        holder.itemView.setOnClickListener(v -> onTap(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            // Whether this press opens select mode is decided before onTap, so the pressed card is
            // toggled as a check rather than previewed; a long press while already in select mode
            // is just a toggle.
            boolean entering = !selectMode;
            if (entering) {
                selectMode = true;
                fragment.activity.switchToolbar(true);
            }
            onTap(holder.getAdapterPosition());
            if (entering) {
                notifyDataSetChanged(); // every card shows its check mark
            }
            // Returning true consumes the press, so the click listener does not fire as well.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Any entry in rows that is not a ModelRow fails this cast.
        ModelRow row = (ModelRow) rows.get(position);
        holder.text.setText(row.text);
        // Effect rows already carry a drawable resource. Other codes map to the three small
        // gradients or the two custom textures, and any other value goes to setBackground as it
        // is.
        if (row.isEffect) {
            holder.text.setBackgroundResource(row.background);
        } else if (row.background == LedConstants.GRADIENT_ONE) {
            holder.text.setBackgroundResource(R.drawable.gradient_bg_small_one);
        } else if (row.background == LedConstants.GRADIENT_TWO) {
            holder.text.setBackgroundResource(R.drawable.gradient_bg_small_two);
        } else if (row.background == LedConstants.GRADIENT_THREE) {
            holder.text.setBackgroundResource(R.drawable.gradient_bg_small_three);
        } else if (row.background == LedConstants.CUSTOM_TEXTURE_ONE) {
            holder.text.setBackground(LedConstants.customTextureOne);
        } else if (row.background == LedConstants.CUSTOM_TEXTURE_TWO) {
            holder.text.setBackground(LedConstants.customTextureTwo);
        } else {
            holder.text.setBackground(row.background);
        }
        holder.card.setSelected(row.selected);
        // The check mark shows in select mode only; its state is read per position from
        // checkedStates.
        holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(fragment.checkedStates.get(position));
    }

    private void onTap(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // A preview tap rebinds every card so the selected highlight moves from the old row to the
        // new one.
        if (!selectMode) {
            fragment.selectModel(position);
            notifyDataSetChanged();
            return;
        }
        // The model comes from modelList at the card's position, which matches because
        // ModelLoadTask builds one row per model in the same order.
        LedModel model = fragment.modelList.get(position);
        boolean checked = !fragment.checkedStates.get(position);
        fragment.checkedStates.put(position, checked);
        if (checked) {
            fragment.selectedItems.add(model);
        } else {
            fragment.selectedItems.remove(model);
        }
        // With 3 models, checking two gives count 2, delete enabled and allSelected false;
        // checking the third makes 3 == 3, so the select-all toggle turns on.
        int count = fragment.selectedItems.size();
        fragment.activity.updateSelectedCount(count);
        fragment.activity.setDeleteEnabled(count > 0);
        // allSelected is the select-all toggle: all checked by hand counts as select-all
        fragment.allSelected = count == fragment.modelList.size();
        fragment.activity.setSelectAllState(fragment.allSelected);
        // Only this card's check changed, so only it is rebound.
        notifyItemChanged(position);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public final RelativeLayout card;
        public final BorderTextView text;
        public final ImageView check;

        public Holder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.item_model_card);
            text = itemView.findViewById(R.id.item_model_text);
            check = itemView.findViewById(R.id.item_model_check);
        }
    }
}
