package task;

import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import constants.LedConstants;
import db.HistoryDatabase;
import entity.LedModel;
import jaltelor.ledbanner.ledscreen.ui.fragment.MyModelFragment;
import model.ModelRow;
import recycler.ModelConfig;

/**
 * Reads the saved models off the main thread and fills the 'my' page: the list with the first
 * model selected and previewed, or the empty state.
 */
public class ModelLoadTask extends AsyncTask<Void, Void, ArrayList<LedModel>> {

    public final MyModelFragment fragment;

    /** kind 0 is the only one: the saved models. */
    public ModelLoadTask(MyModelFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<LedModel> doInBackground(Void... voids) {
        return HistoryDatabase.getInstance(fragment.context).queryAll();
    }

    @Override
    protected void onPostExecute(ArrayList<LedModel> models) {
        if (fragment.barrageView == null) {
            return; // the page went away meanwhile
        }
        fragment.modelList.clear();
        fragment.modelList.addAll(models);
        fragment.models.clear();
        if (models.isEmpty()) {
            fragment.contentLayout.setVisibility(View.GONE);
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.activity.defaultEnabled = false;
            if (fragment.activity.mode == 1) {
                fragment.activity.sureSelectLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        for (LedModel model : models) {
            ModelRow row = new ModelRow();
            row.text = model.text;
            // the same test as the delete dialog's rebuild of these rows
            row.isEffect = model.background >= LedConstants.EFFECT_MIN && model.background <= LedConstants.EFFECT_MAX
                    && model.background != LedConstants.EFFECT_EXCLUDE_1 && model.background != LedConstants.EFFECT_EXCLUDE_2;
            row.background = row.isEffect ? MyModelFragment.getEffectDrawable(model.background) : model.background;
            fragment.models.add(row);
        }
        fragment.emptyLayout.setVisibility(View.GONE);
        fragment.contentLayout.setVisibility(View.VISIBLE);
        fragment.adapter = new ModelConfig(fragment);
        fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.context, 2));
        fragment.recyclerView.setAdapter(fragment.adapter);
        fragment.selectModel(0);
    }
}
