/*
 * Serves as the base for tasks that turn item instances into display properties for
 * AdditionalInfoAdapter, with subclasses choosing the concrete Result type. parseInstances builds
 * one property per item from its template and its own data, and groups each Lookup property by the
 * table it points to. Each group is a ValueObjectInstanceContainer. All groups run in one database
 * task, where each container queries its table for the referenced rows and writes their names into
 * the properties' valueLabel. The returned list holds those same property objects, so their labels
 * are filled in by the time it is returned.
 */
package com.briratro.client.asynctask.iteminstance;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.HasDatabaseTask;
import com.briratro.server.database.query.map.MapQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.expense.type.ExpenseTypeTableDescriptor;
import com.briratro.server.model.item.instance.ItemInstance;
import com.briratro.server.model.item.template.ItemTemplate;
import com.briratro.server.model.service.instance.ServiceInstanceTableDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class RetrieveItemInstancesTask<T extends RetrieveItemInstancesTask.Result>
        extends CompleteTask<String, T> {

    /**
     * Carries the properties built by parseInstances; the no-argument constructor starts with an
     * empty list.
     */
    public static class Result {
        public List<AdditionalInfoAdapter.ItemInstanceProperty> itemInstanceProperties;

        public Result() {
            itemInstanceProperties = new ArrayList<>();
        }

        public Result(List<AdditionalInfoAdapter.ItemInstanceProperty> itemInstanceProperties) {
            this.itemInstanceProperties = itemInstanceProperties;
        }
    }

    public RetrieveItemInstancesTask(Context context, TaskCompleteListener<T> listener) {
        super(context, listener);
    }

    protected List<AdditionalInfoAdapter.ItemInstanceProperty> parseInstances(
            List<? extends ItemInstance> items, Map<String, ? extends ItemTemplate> templates,
            String templateIdFieldName, int minTextLength) {
        List<AdditionalInfoAdapter.ItemInstanceProperty> itemProperties = new ArrayList<>();

        Map<String, ValueObjectInstanceContainer> containers = new HashMap<>();

        // Each item must carry the field named by templateIdFieldName. Its value is the key into
        // templates, and a key that is not present gives a null template to parse.
        for (ItemInstance item : items) {
            JBBTableDescriptor itemInstanceTableDesc = item.getTabledesc();
            ItemTemplate itemTemplate = templates.get(
                    item.findJBBField(templateIdFieldName).getValueAsString());
            AdditionalInfoAdapter.ItemInstanceProperty prop =
                    new AdditionalInfoAdapter.ItemInstanceProperty(itemInstanceTableDesc);
            prop.parse(itemTemplate);
            prop.parse(item);
            // This is set after parsing, so minTextLength only raises a smaller parsed length.
            prop.textLength = Math.max(prop.textLength, minTextLength);
            itemProperties.add(prop);

            // Only Lookup properties that have both a value and a lookup name with a known table
            // descriptor are resolved here; all other properties are not looked up.
            if (prop.value != null && prop.dataType.equalsIgnoreCase("Lookup") &&
                    prop.lookupName != null) {
                JBBTableDescriptor valueTableDescriptor = JBBTableDescriptorFactory.findJBBTableDescriptor(
                        prop.lookupName);
                if (valueTableDescriptor != null) {
                    // One container per lookup name collects every property pointing at that
                    // table, so the whole table is handled by a single container.
                    ValueObjectInstanceContainer container = containers.get(prop.lookupName);
                    if (container == null) {
                        container = new ValueObjectInstanceContainer(valueTableDescriptor);
                        containers.put(prop.lookupName, container);
                    }

                    container.addItemInstance(prop);
                }
            }
        }

        if (!containers.isEmpty()) {
            Collection<ValueObjectInstanceContainer> taskCollection = containers.values();
            DatabaseTask.Builder taskBuilder = new DatabaseTask.Builder();
            taskBuilder.addAll(taskCollection);
            taskBuilder.buildAndExecute(context);
        }

        return itemProperties;
    }

    /**
     * Gathers the ids referenced by lookup properties on one table and, when run, resolves them to
     * display names. valueObjectIds and inClauseIds grow in step, one ? per id.
     */
    private class ValueObjectInstanceContainer implements HasDatabaseTask<Void> {
        private JBBTableDescriptor tdesc;

        private List<AdditionalInfoAdapter.ItemInstanceProperty> itemInstanceProperties;
        private List<String> valueObjectIds;
        private List<String> inClauseIds;

        public ValueObjectInstanceContainer(JBBTableDescriptor tdesc) {
            this.tdesc = tdesc;
            this.itemInstanceProperties = new ArrayList<>();
            valueObjectIds = new ArrayList<>();
            inClauseIds = new ArrayList<>();
        }

        public void addItemInstance(AdditionalInfoAdapter.ItemInstanceProperty prop) {
            valueObjectIds.add(prop.value);
            inClauseIds.add("?");
            itemInstanceProperties.add(prop);
        }

        @Override
        public void execute(Context context, SQLiteDatabase db) {
            String tableName = tdesc.getName();
            String inClause = StringUtils.join(inClauseIds, ",");
            // The select list and WHERE prefix are built once, starting with a comma so that each
            // query below can put its own key column in front.
            StringBuilder sql = new StringBuilder();
            ServiceInstanceTableDescriptor serviceInstanceTableDescriptor = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
            ExpenseTypeTableDescriptor expenseTypeTableDescriptor = JBBTableDescriptorFactory.getExpenseTypeTableDescriptor();

            // Descriptors are compared by reference. Service instances use their Display_Name or
            // else their template's name, expense types use their Label, and other tables use
            // Name, each exposed as Name for the lookup at the end.
            if (serviceInstanceTableDescriptor == tdesc) {
                sql.append(", IFNULL(Display_Name, (SELECT st.Name FROM Service_Template st WHERE ");
                sql.append("Service_Template = st.Id)) AS Name ");
            } else if (expenseTypeTableDescriptor == tdesc) {
                sql.append(", Label AS Name ");
            } else {
                sql.append(", Name ");
            }

            sql.append("FROM ");
            sql.append(tableName); sql.append(" ");
            sql.append("WHERE ");
            // Tables without an IsLocalDeleted column get no delete filter. Either way the WHERE
            // text ends ready for the id condition appended next.
            if (tdesc.getFieldDesc("IsLocalDeleted") != null) {
                sql.append("IsLocalDeleted = 0 AND ");
            }
            String sqlBase = sql.toString();

            // Ids may be stored in their 15-character form, so match on the prefix as well
            String sqlForId15 = "SELECT SUBSTR(Id, 1, 15) AS Id " + sqlBase +
                    "SUBSTR(Id, 1, 15) IN (" + inClause + ") AND Id IS NOT null ";
            String sqlForId = "SELECT Id " + sqlBase + "Id IN (" + inClause + ") AND Id IS NOT null ";
            // Both queries bind the same ids for the IN list. The prefix query is keyed by the
            // 15-character SUBSTR alias, so a stored Id ABCDEFGHIJKLMNOPQR is found under
            // ABCDEFGHIJKLMNO.
            MapQuery<JBBObject> baseQuery15 = new MapQuery(tdesc, "Id", sqlForId15, valueObjectIds);
            MapQuery<JBBObject> baseQuery = new MapQuery(tdesc, "Id", sqlForId, valueObjectIds);

            MapQuery<JBBObject> rowIdBaseQuery = null;
            // Only tables with an auto-increment key are also searched by _id, for references that
            // hold a local row id.
            if (tdesc.isAutoIncrementKey()) {
                String rowIdSql = "SELECT _id " + sqlBase + "_id IN (" + inClause + ") ";
                rowIdBaseQuery = new MapQuery<>(tdesc, "_id", rowIdSql, valueObjectIds);
                rowIdBaseQuery.execute(context, db);
            }

            baseQuery15.execute(context, db);
            baseQuery.execute(context, db);
            Map<String, JBBObject> results15 = baseQuery15.getResults();
            Map<String, JBBObject> results = baseQuery.getResults();
            Map<String, JBBObject> rowIdResults = null;
            if (rowIdBaseQuery != null) {
                rowIdResults = rowIdBaseQuery.getResults();
            }

            // Each value is resolved by exact Id first, then by 15-character prefix, then by _id.
            // A value that matches none of these gets an empty label.
            for (AdditionalInfoAdapter.ItemInstanceProperty prop : itemInstanceProperties) {
                JBBObject obj = results.get(prop.value);
                if (obj == null) {
                    obj = results15.get(prop.value);
                }

                if (obj == null && rowIdResults != null) {
                    obj = rowIdResults.get(prop.value);
                }

                if (obj == null) {
                    prop.valueLabel = "";
                } else {
                    prop.valueLabel = obj.findJBBField("Name").getValueAsString();
                }
            }
        }

        /**
         * Labels are written straight into the properties, so there is no result to return.
         */
        @Override
        public Void getResults() { return null; }
    }
}
