/*
 * Creates a service instance from eleven positional parameters, inserts it, then inserts one
 * detail row for each applicable detail template. It returns the instance with its database id
 * set. doInBackground inserts the instance in its own task first, because the detail rows need the
 * id that insert produces. checkIfMobileCardObjectExists then picks createGeneralDetail or
 * createServiceDetail. Each helper runs its template query straight away but only queues the
 * inserts on the shared builder, which doInBackground executes afterwards.
 */
package com.briratro.client.asynctask.item.service.instance;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.insert.InsertPersistableData;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.general.detail.DetailInstanceTableDescriptor;
import com.briratro.server.model.general.detail.DetailTemplate;
import com.briratro.server.model.general.detail.DetailTemplateTableDescriptor;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.server.model.item.template.service.ServiceDetailTemplate;
import com.briratro.server.model.item.template.service.ServiceDetailTemplateTableDescriptor;
import com.briratro.server.model.mobilecards.MobileCardTableDescriptor;
import com.briratro.server.model.service.instance.ServiceInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateServiceInstanceTask
        extends CompleteTask<Object, ServiceInstance> {

    /**
     * Database _id of an existing instance whose service detail values are copied. Null means
     * template defaults are used. It affects only createServiceDetail, not the general detail
     * path.
     */
    private String oldServiceInstanceDbId;

    public CreateServiceInstanceTask(Context context,
            TaskCompleteListener<ServiceInstance> taskCompleteListener) {
        // Passes a null old id, so the new details start from template defaults.
        this(context, null, taskCompleteListener);
    }

    public CreateServiceInstanceTask(Context context,
            String oldServiceInstanceDbId,
            TaskCompleteListener<ServiceInstance> taskCompleteListener) {
        super(context, taskCompleteListener);

        this.oldServiceInstanceDbId = oldServiceInstanceDbId;
    }

    @Override
    public ServiceInstance doInBackground(Object ... params) {
        // Parameters are cast by position, so callers must pass exactly: strings at 0–5 and 8,
        // Double at 6, 9 and 10, and Boolean at 7. A wrong type throws ClassCastException, and
        // fewer than eleven entries throws ArrayIndexOutOfBoundsException.
        String name = (String) params[0];
        String displayName = (String) params[1];
        String workOrderId = (String) params[2];
        String warrantyId = (String) params[3];
        String assetId = (String) params[4];
        String serviceTemplateId = (String) params[5];
        Double actualTime = (Double) params[6];
        Boolean isDone = (Boolean) params[7];
        String description = (String) params[8];
        Double estimatedTime = (Double) params[9];
        Double basePrice = (Double) params[10];
        // Required and Time_Required are not taken from the parameters, so every instance created
        // here gets false for both.
        Boolean required = false;
        Boolean timeRequired = false;

        ServiceInstance serviceInstance = (ServiceInstance) JBBTableDescriptorFactory
                .getServiceInstanceTableDescriptor().createObject();
        serviceInstance.setFieldValue("Name", name);
        serviceInstance.setFieldValue("Display_Name",
                displayName);
        serviceInstance.setFieldValue("Work_Order",
                workOrderId);
        serviceInstance.setFieldValue("Warranty",
                warrantyId);
        serviceInstance.setFieldValue("Asset",
                assetId);
        serviceInstance.setFieldValue("Service_Template",
                serviceTemplateId);
        serviceInstance.setFieldValue("Actual_Time",
                actualTime);
        serviceInstance.setFieldValue("Is_Done",
                isDone);
        serviceInstance.setFieldValue("Description",
                description);
        serviceInstance.setFieldValue("Estimated_Time",
                estimatedTime);
        serviceInstance.setFieldValue("Base_Price",
                basePrice);
        serviceInstance.setFieldValue("Required",
                required);
        serviceInstance.setFieldValue("Time_Required",
                timeRequired);

        // build task
        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();
        // The returned insert object is kept because its dbId is read once the insert has run.
        InsertPersistableData insertServiceInstance = databaseTaskBuilder
                .addInsert(serviceInstance);

        // build and run complete database task
        databaseTaskBuilder.buildAndExecute(context);

        // the service instance is created, now we need to create the details
        DatabaseTask.Builder serviceDetailTaskBuilder = new DatabaseTask.Builder();
        // Read only after buildAndExecute above. The detail rows store this id as their
        // Service_Instance link, which is why the instance is inserted in a task of its own first.
        String serviceInstanceDbId = Long.toString(insertServiceInstance.dbId);
        // The template id is taken as the string form of the Service_Template field just set,
        // because that is the form the detail queries bind as an argument.
        String serviceTemplateDbId = serviceInstance.findJBBField("Service_Template").getValueAsString();
        boolean seMobileCardObjectExists = checkIfMobileCardObjectExists(serviceTemplateDbId);

        // A template with at least one SE_Mobile_Card row gets general detail rows linked through
        // Service_Template_Detail_Link. Any other template gets Service_Detail rows built from
        // Service_Detail_Template.
        if (seMobileCardObjectExists) {
            createGeneralDetail(serviceDetailTaskBuilder, serviceInstanceDbId, serviceTemplateDbId);
        } else {
            createServiceDetail(serviceDetailTaskBuilder, serviceInstanceDbId, serviceTemplateDbId);
        }

        // Runs every detail insert the chosen helper queued, in one task. If no templates matched,
        // nothing was queued.
        serviceDetailTaskBuilder.buildAndExecute(context);

        // the task finished so now we will return the object with the database id assigned
        serviceInstance.setDbId(serviceInstanceDbId);

        return serviceInstance;
    }

    /**
     * Queries the Service_Detail_Template rows for the new instance, each with a Value column. It
     * queues one Service_Detail insert per row on the caller's builder without executing them. The
     * query needs its own builder, run immediately, because the inserts are built from its
     * results.
     */
    private void createServiceDetail(DatabaseTask.Builder databaseTaskBuilder,
            String serviceInstanceDbId,
            String serviceTemplateDbId) {
        // we need to find all the detail templates that this instance will need created
        DatabaseTask.Builder detailTemplateQueryTaskBuilder = new DatabaseTask.Builder();

        // build the detail template sql query
        StringBuilder sqlBuilder = new StringBuilder();
        List<String> sqlArgs = new ArrayList<>();

        // prepare the query
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("sdt.Id ");
        // Without an old instance, the query returns templates with no Service_Template, which
        // apply to every instance, plus those bound to this template. The value comes from
        // Default_Value.
        if (oldServiceInstanceDbId == null) {
            // there is no old instance chosen, so we just get the default value from the template
            sqlBuilder.append(", sdt.Default_Value AS Value ");
            sqlBuilder.append("FROM Service_Detail_Template sdt ");
            sqlBuilder.append("WHERE ");
            sqlBuilder.append("sdt.Service_Template IS null ");
            sqlBuilder.append("OR sdt.Service_Template = ? ");
            sqlArgs.add(serviceTemplateDbId);
        } else {
            // there is an old instance chosen, so copy its value from the detail object
            sqlBuilder.append(", sd.Value AS Value ");
            sqlBuilder.append("FROM Service_Detail_Template sdt ");
            sqlBuilder.append("INNER JOIN Service_Detail sd ");
            sqlBuilder.append("ON sd.IsLocalDeleted = 0 ");
            sqlBuilder.append("AND sd.Service_Detail_Template = sdt.Id ");
            sqlBuilder.append("AND EXISTS (");
            sqlBuilder.append("SELECT si._id ");
            sqlBuilder.append("FROM Service_Instance si ");
            sqlBuilder.append("WHERE si._id = ? ");
            // An old detail may point at its instance through either the local _id or the Id
            // column, so both are accepted.
            sqlBuilder.append("AND (sd.Service_Instance = si._id OR sd.Service_Instance = si.Id)");
            sqlBuilder.append(") ");
            Collections.addAll(sqlArgs,
                    oldServiceInstanceDbId);
        }

        // build table descriptors
        ServiceDetailTableDescriptor serviceDetailTableDescriptor = JBBTableDescriptorFactory
                .getServiceDetailTableDescriptor();
        ServiceDetailTemplateTableDescriptor serviceDetailTemplateTableDescriptor = JBBTableDescriptorFactory
                .getServiceDetailTemplateTableDescriptor();
        BulkQuery queryServiceDetailTemplates = new BulkQuery<>(serviceDetailTemplateTableDescriptor,
                sqlBuilder, sqlArgs);
        detailTemplateQueryTaskBuilder.add(queryServiceDetailTemplates);

        // run query to retrieve service detail templates
        detailTemplateQueryTaskBuilder.buildAndExecute(context);
        List<ServiceDetailTemplate> serviceDetailTemplates = queryServiceDetailTemplates
                .getResults();

        // we now have all the detail templates that will be used so we can instance them
        for (ServiceDetailTemplate detailTemplate : serviceDetailTemplates) {
            String detailTemplateDbId = detailTemplate.getId();

            InsertPersistableData insertServiceDetail = new InsertPersistableData(
                    serviceDetailTableDescriptor);
            insertServiceDetail.values.put("Service_Instance",
                    serviceInstanceDbId);
            insertServiceDetail.values.put("Service_Detail_Template",
                    detailTemplateDbId);

            // Value is read by its SQL alias, which is why both query branches name their source
            // column Value. When it is null, no Value is put, so the insert leaves that column
            // out.
            String detailTemplateValue = detailTemplate.findAliasedValue("Value");
            if (detailTemplateValue != null) {
                insertServiceDetail.values.put("Value", detailTemplateValue);
            }

            databaseTaskBuilder.add(insertServiceDetail);
        }
    }

    /**
     * Works like createServiceDetail but for templates reached through
     * Service_Template_Detail_Link. Values come from Default_Value only, and each queued insert
     * targets the general detail table with IsModified set to 1.
     */
    private void createGeneralDetail(DatabaseTask.Builder databaseTaskBuilder,
            String serviceInstanceDbId,
            String serviceTemplateDbId) {
        // we need to find all the detail templates that this instance will need created
        DatabaseTask.Builder detailTemplateQueryTaskBuilder = new DatabaseTask.Builder();

        // build the detail template sql query
        StringBuilder sqlBuilder = new StringBuilder();
        List<String> sqlArgs = new ArrayList<>();

        // prepare the query
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("dt.Id, dt.Default_Value AS Value ");
        sqlBuilder.append("FROM Detail_Template dt ");
        sqlBuilder.append("INNER JOIN Service_Template_Detail_Link stdl ");
        sqlBuilder.append("ON stdl.Detail_Template = dt.Id ");
        // Only templates linked to this service template are returned. If none are linked, no
        // detail inserts are queued.
        sqlBuilder.append("WHERE stdl.Service_Template = ?");
        sqlArgs.add(serviceTemplateDbId);

        // build table descriptors
        DetailInstanceTableDescriptor generatDetailTableDescriptor = JBBTableDescriptorFactory
                .getDetailInstanceDescriptor();
        DetailTemplateTableDescriptor detailTemplateTableDescriptor = JBBTableDescriptorFactory
                .getDetailTemplateDescriptor();
        BulkQuery queryServiceDetailTemplates = new BulkQuery<>(detailTemplateTableDescriptor,
                sqlBuilder, sqlArgs);
        detailTemplateQueryTaskBuilder.add(queryServiceDetailTemplates);

        // run query to retrieve detail templates
        detailTemplateQueryTaskBuilder.buildAndExecute(context);
        List<DetailTemplate> detailTemplates = queryServiceDetailTemplates
                .getResults();

        // we now have all the detail templates that will be used so we can instance them
        for (DetailTemplate detailTemplate : detailTemplates) {
            String detailTemplateDbId = detailTemplate.getId();

            InsertPersistableData insertDetail = new InsertPersistableData(
                    generatDetailTableDescriptor);
            insertDetail.values.put("Service_Instance", serviceInstanceDbId);
            insertDetail.values.put("Detail_Template", detailTemplateDbId);
            insertDetail.values.put("IsModified", 1);

            String detailTemplateValue = detailTemplate.findAliasedValue("Value");
            if (detailTemplateValue != null) {
                insertDetail.values.put("Value", detailTemplateValue);
            }

            databaseTaskBuilder.add(insertDetail);
        }
    }

    /**
     * Reports whether any SE_Mobile_Card row references the service template. It runs a BulkQuery
     * at once and tests the results, treating a null result the same as an empty one.
     */
    private boolean checkIfMobileCardObjectExists(String serviceTemplateDbId) {
        DatabaseTask.Builder mobileCardQueryTaskBuilder = new DatabaseTask.Builder();

        // build the mobile card sql query
        StringBuilder sqlBuilder = new StringBuilder();
        List<String> sqlArgs = new ArrayList<>();

        // prepare the query
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("Id ");
        sqlBuilder.append("FROM SE_Mobile_Card ");
        sqlBuilder.append("WHERE Service_Template = ?");
        sqlArgs.add(serviceTemplateDbId);

        // build table descriptors
        MobileCardTableDescriptor mobileCardTableDescriptor = JBBTableDescriptorFactory
                .getMobileCardTableDescriptor();
        BulkQuery queryMobileCard = new BulkQuery<>(mobileCardTableDescriptor,
                sqlBuilder, sqlArgs);
        mobileCardQueryTaskBuilder.add(queryMobileCard);

        // run query to retrieve mobile cards
        mobileCardQueryTaskBuilder.buildAndExecute(context);
        List mobileCardResults = queryMobileCard.getResults();

        return mobileCardResults != null && !mobileCardResults.isEmpty();
    }

}
