package com.briratro.client.asynctask;

import android.content.Context;
import android.database.Cursor;

import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.database.BriraTroDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the first column of a local picklist table (AccountType, PaymentMethod, ...), which have
 * no table descriptor. Runs the query given at construction, or without one
 * "SELECT name FROM params[0]".
 */
public class CustomLocalTableQueryTask extends CompleteTask<String, List<String>> {

    private final String query;
    private final String[] args;

    public CustomLocalTableQueryTask(Context context, String query, String[] args, TaskCompleteListener<List<String>> listener) {
        super(context, listener);
        this.query = query;
        this.args = args;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        String sql = query != null ? query : "SELECT name FROM " + params[0];
        List<String> values = new ArrayList<>();
        try (Cursor cursor = BriraTroDataHelper.getBriraTroDataHelper(context).getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } catch (Exception e) {
            addError(e);
        }
        return values;
    }
}
