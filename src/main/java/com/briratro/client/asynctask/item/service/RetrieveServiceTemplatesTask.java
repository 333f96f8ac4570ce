/*
 * Fetches service template rows as JBBObjects through a BulkQuery, sorted by name. Rows can be
 * filtered by a name pattern and by the Star flag. doInBackground builds the SQL from two string
 * parameters. It hands the SQL and its bind arguments to a single DatabaseTask run with the task's
 * context, then returns that query's results.
 */
package com.briratro.client.asynctask.item.service;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.service.template.ServiceTemplateTableDescriptor;

import java.util.List;

public class RetrieveServiceTemplatesTask
        extends CompleteTask<String, List<JBBObject>> {

    public RetrieveServiceTemplatesTask(Context context,
            TaskCompleteListener<List<JBBObject>> taskCompleteListener) {
        super(context, taskCompleteListener);
    }

    @Override
    protected List<JBBObject> doInBackground(String ... params) {
        // Two parameters are required. params[0] is the name pattern or null. params[1] goes
        // through Boolean.parseBoolean, so null or any text other than "true" in any letter case
        // means no favourites filter.
        String filterValue = params[0];
        boolean isFavorite = Boolean.parseBoolean(params[1]);

        // coordinate sql statement
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("Id, Name, Required, Star, ");
        sqlBuilder.append("Description, Estimated_Time, Base_Price ");
        sqlBuilder.append("FROM Service_Template ");

        String[] sqlArgs = new String[0];
        // The value is bound unchanged to LIKE, so any % or _ wildcards must already be in it.
        // With a null filter the argument array stays empty, matching the lack of a placeholder.
        if (filterValue != null) {
            sqlArgs = new String[]{filterValue};
            sqlBuilder.append("WHERE Name LIKE ? ");
        }

        // The keyword depends on whether a WHERE was already written. Filter "pump%" with
        // favourites gives "WHERE Name LIKE ? AND Star = 1 ", while no filter with favourites
        // gives "WHERE Star = 1 ".
        if (isFavorite) {
            if (filterValue == null) {
                sqlBuilder.append("WHERE Star = 1 ");
            } else {
                sqlBuilder.append("AND Star = 1 ");
            }
        }

        // The ORDER BY is appended last so it follows whichever WHERE clauses were added.
        sqlBuilder.append("ORDER BY Name ASC");
        String sql = sqlBuilder.toString();

        // build task
        ServiceTemplateTableDescriptor tableDescriptor = JBBTableDescriptorFactory
                .getServiceTemplateTableDescriptor();
        BulkQuery queryAccounts = new BulkQuery<>(tableDescriptor, sql, sqlArgs);
        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
        databaseTaskBuilder.add(queryAccounts);

        // run query
        DatabaseTask databaseTask = databaseTaskBuilder.build();
        databaseTask.execute(context);

        return queryAccounts.getResults();
    }

}
