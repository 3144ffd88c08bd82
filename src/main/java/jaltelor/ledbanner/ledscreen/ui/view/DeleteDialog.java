/*
 * Shows a confirmation dialog for deleting the items picked in the model list. OK removes each
 * picked item's row from the "History" table and reaches into the host activity's MyModelFragment
 * to change its lists, selection, adapter and layouts directly. It then either rebuilds the rows
 * or switches to the empty layout, leaves select mode and shows a toast. Cancel only closes the
 * dialog, and every click ends in dismiss().
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import common.ui.util.helper.ViewUtils;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.activity.ModelActivity;
import jaltelor.ledbanner.ledscreen.ui.fragment.MyModelFragment;

import db.HistoryDatabase;

import model.ModelItem;
import model.ModelRow;

import listeners.DeleteDialogListener;

import constants.LedConstants;

/**
 * Call show() to run onCreate. The button fields stay null until then, and on OK the host's
 * activity must be a ModelActivity or the cast throws.
 */
public class DeleteDialog extends AlertDialog implements View.OnClickListener {
    public final Context context;
    public final DeleteDialogListener host;

    public TextView cancelButton;
    public TextView okButton;

    public DeleteDialog(Context context, DeleteDialogListener host) {
        super(context);
        this.context = context;
        this.host = host;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);

        cancelButton = findViewById(R.id.dialog_common_tv_cancel);
        okButton = findViewById(R.id.dialog_common_tv_ok);

        // getWindow() can return null, so the transparent background and width are applied only
        // when a window exists; the transparent background lets the layout's own background show.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 82% of the screen width; for example 1080 gives (int) 885.6 = 885.
            params.width = (int) (ViewUtils.getScreenSize(context).x * 0.82f);
            window.setAttributes(params);
        }

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_common_tv_ok) {
            ModelActivity activity = (ModelActivity) host.activity;
            MyModelFragment fragment = activity.pagerAdapter.myFragment;

            // Each picked item's database row is deleted by its id, which is bound to "id=?" as a
            // string argument.
            for (int i = 0; i < fragment.selectedItems.size(); i++) {
                HistoryDatabase.getInstance(fragment.context.getApplicationContext()).database
                        .delete("History", "id=?", new String[]{String.valueOf(fragment.selectedItems.get(i).id)});
            }
            fragment.modelList.removeAll(fragment.selectedItems);
            // The row list is emptied here. It is rebuilt below only when items remain, so an
            // empty list leaves it empty.
            fragment.models.clear();
            boolean needUpdateTheSelected = false;
            if (fragment.modelList.size() > 0) {
                for (int i = 0; i < fragment.selectedItems.size(); i++) {
                    // The currently shown model is compared field by field with each deleted item,
                    // twelve fields, text by equals and the rest by ==. A match means the shown
                    // model is gone, so the first remaining item takes its place. selectedModel
                    // must be non-null here.
                    if (fragment.selectedModel.text.equals(fragment.selectedItems.get(i).text)
                            && fragment.selectedModel.textColor == fragment.selectedItems.get(i).textColor
                            && fragment.selectedModel.textSize == fragment.selectedItems.get(i).textSize
                            && fragment.selectedModel.speed == fragment.selectedItems.get(i).speed
                            && fragment.selectedModel.direction == fragment.selectedItems.get(i).direction
                            && fragment.selectedModel.fontIndex == fragment.selectedItems.get(i).fontIndex
                            && fragment.selectedModel.flash == fragment.selectedItems.get(i).flash
                            && fragment.selectedModel.shadow == fragment.selectedItems.get(i).shadow
                            && fragment.selectedModel.stroke == fragment.selectedItems.get(i).stroke
                            && fragment.selectedModel.neon == fragment.selectedItems.get(i).neon
                            && fragment.selectedModel.background == fragment.selectedItems.get(i).background
                            && fragment.selectedModel.textEffectDoubleShadow == fragment.selectedItems.get(i).textEffectDoubleShadow) {
                        needUpdateTheSelected = true;
                        break;
                    }
                }
                for (int i = 0; i < fragment.modelList.size(); i++) {
                    ModelRow modelRow = new ModelRow();
                    ModelItem modelItem = fragment.modelList.get(i);
                    modelRow.text = modelItem.text;
                    // A background in [EFFECT_MIN, EFFECT_MAX], other than the two excluded
                    // values, is an effect index and is swapped for its drawable. Any other value
                    // is kept as it is.
                    if (modelItem.background >= LedConstants.EFFECT_MIN && modelItem.background <= LedConstants.EFFECT_MAX
                            && modelItem.background != LedConstants.EFFECT_EXCLUDE_1
                            && modelItem.background != LedConstants.EFFECT_EXCLUDE_2) {
                        modelRow.isEffect = true;
                        modelRow.background = MyModelFragment.getEffectDrawable(modelItem.background);
                    } else {
                        modelRow.isEffect = false;
                        modelRow.background = modelItem.background;
                    }
                    if (needUpdateTheSelected) {
                        // When the shown model was deleted, only the first row is marked.
                        // Otherwise the row that equals selectedModel on the same twelve fields is
                        // marked.
                        modelRow.selected = (i == 0);
                    } else {
                        modelRow.selected = fragment.selectedModel.text.equals(modelItem.text)
                                && fragment.selectedModel.textColor == modelItem.textColor
                                && fragment.selectedModel.textSize == modelItem.textSize
                                && fragment.selectedModel.speed == modelItem.speed
                                && fragment.selectedModel.direction == modelItem.direction
                                && fragment.selectedModel.fontIndex == modelItem.fontIndex
                                && fragment.selectedModel.flash == modelItem.flash
                                && fragment.selectedModel.shadow == modelItem.shadow
                                && fragment.selectedModel.stroke == modelItem.stroke
                                && fragment.selectedModel.neon == modelItem.neon
                                && fragment.selectedModel.background == modelItem.background
                                && fragment.selectedModel.textEffectDoubleShadow == modelItem.textEffectDoubleShadow;
                    }
                    fragment.models.add(modelRow);
                }
                if (needUpdateTheSelected) {
                    // The first remaining item is played and styled before selectedModel is set to
                    // it. The rows were already marked above through the i == 0 rule.
                    fragment.playModelVideo(fragment.modelList.get(0));
                    fragment.applyBarrageStyle(fragment.modelList.get(0));
                    fragment.selectedModel = fragment.modelList.get(0);
                }
                // Selection state is cleared before refresh() so the redrawn rows show no checks,
                // and select mode is switched off afterwards.
                fragment.checkedStates.clear();
                fragment.selectedItems.clear();
                fragment.adapter.refresh();
                fragment.adapter.setSelectMode(false);
            } else {
                // With no items left, the content layout gives way to the empty layout. The
                // visibility checks only skip calls that would change nothing.
                if (fragment.contentLayout.getVisibility() == View.VISIBLE) {
                    fragment.contentLayout.setVisibility(View.GONE);
                }
                if (fragment.emptyLayout.getVisibility() == View.GONE) {
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                }
                fragment.activity.defaultEnabled = false;
                if (fragment.activity.mode == 1 && fragment.activity.sureSelectLayout.getVisibility() == View.VISIBLE) {
                    // INVISIBLE hides the confirm bar but keeps its space in the layout.
                    fragment.activity.sureSelectLayout.setVisibility(View.INVISIBLE);
                }
            }
            // Both branches end with the adapter's selectMode flag off and the normal toolbar
            // shown.
            fragment.adapter.selectMode = false;
            fragment.activity.switchToolbar(false);
            Toast.makeText(fragment.context.getApplicationContext(), fragment.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.dialog_common_tv_cancel) {
            // Cancelling only closes the dialog.
        }
        // Reached for both buttons and for any other view that uses this listener.
        dismiss();
    }
}
