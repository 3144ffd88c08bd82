/*
 * Keeps one shared helper for the saved-model database and opens it for writing as soon as the
 * helper is built, so the table is made on first use and every caller shares one connection.
 * queryAll turns each row into a LedModel, which reads its columns by name.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import entity.LedModel;

/**
 * The saved models: table History, one row per model saved from the main screen, listed and
 * deleted on the model screen.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    public static HistoryDatabase instance;

    public final SQLiteDatabase database;

    private HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
        // Opening here runs onCreate when the file does not exist yet, so the History table is
        // there before queryAll runs.
        database = getWritableDatabase();
    }

    public static synchronized HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the lasting instance
            // holds no screen.
            instance = new HistoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE History (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT,"
                + " scroll_direction INTEGER, scroll_speed REAL, text_size INTEGER, text_typeface INTEGER,"
                + " text_effect_glow INTEGER, text_effect_flash INTEGER, text_effect_shadow INTEGER,"
                + " text_effect_stroke INTEGER, text_color INTEGER, background INTEGER,"
                + " text_effect_double_shadow INTEGER, text_effect_shadow_color INTEGER,"
                + " text_effect_stroke_color INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every saved model, oldest first. */
    public ArrayList<LedModel> queryAll() {
        ArrayList<LedModel> models = new ArrayList<>();
        // A null column list selects every column; LedModel needs them all because it looks each
        // one up by name and throws when one is absent. Try-with-resources closes the cursor even
        // then.
        try (Cursor cursor = database.query("History", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                models.add(new LedModel(cursor));
            }
        }
        // An empty table gives an empty list, not null.
        return models;
    }
}
