/*
 * Uploads service details that are new or modified locally and sends the server ids of details
 * deleted locally. Two queries, one for pending rows and one for deleted ids, run together in one
 * DatabaseTask. Their results feed a single push call along with the listed field names. An
 * optional work order id narrows the pending rows to service instances of that order.
 */
package com.briratro.client.sync.item.service;

import android.content.Context;

import com.briratro.client.sync.JBBDetailSync;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.item.instance.service.ServiceDetailTableDescriptor;
import com.briratro.util.exception.ServerRequestException;

import java.io.IOException;
import java.util.List;

public class ServiceDetailSync extends JBBDetailSync {

    public ServiceDetailSync(Context context) {
        super(context);
    }

    @Override
    protected void doSync(String workOrderId) throws SessionInvalidException, NetworkDownException, IOException, ServerRequestException {
        String template = "Service_Detail_Template";
        StringBuilder caseLookup = generateCaseLookupQuery(JBBTableDescriptorFactory.getServiceDetailTemplateTableDescriptor().getName(), template);
        List<String> args = generateCaseLookupArguments();


        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("i._id, i.Id, i.Service_Detail_Template, i.Service_Instance, i.RequestId__sc, ");
        sql.append(caseLookup);
        sql.append("FROM ");
        sql.append("Service_Detail i ");
        sql.append("WHERE ");
        sql.append("(i.Id IS null OR i.IsModified = 1) AND i.IsLocalDeleted = 0 ");
        // The EXISTS test keeps only details whose Service_Instance equals the server Id of a
        // service instance not deleted locally, so details of unsynced instances wait for a later
        // run. The subquery's closing parenthesis is written in both branches below.
        sql.append("AND EXISTS (SELECT si.Id FROM Service_Instance si WHERE i.Service_Instance = si.Id AND si.IsLocalDeleted = 0 ");
        if (workOrderId == null) {
            sql.append(") ");
        } else {
            // The work order argument is appended after the case-lookup arguments to match
            // placeholder order, since the lookup fragment sits in the select list ahead of this
            // WHERE clause.
            sql.append("AND si.Work_Order = ?) ");
            args.add(workOrderId);
        }

        ServiceDetailTableDescriptor serviceDetailTableDescriptor = JBBTableDescriptorFactory.getServiceDetailTableDescriptor();

        BulkQuery<JBBObject> serviceQuery =
                new BulkQuery<>(serviceDetailTableDescriptor, sql, args);

        // Only rows that already have a server Id are collected as deletions, so a row deleted
        // before it was ever pushed is not sent.
        BulkQuery<JBBObject> deletedSERVISDs =
                new BulkQuery<>(serviceDetailTableDescriptor, "SELECT sd.Id FROM Service_Detail sd WHERE sd.Id IS NOT null AND sd.IsLocalDeleted = 1");

        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(serviceQuery);
        builder.add(deletedSERVISDs);
        builder.build().execute(context);

        List<JBBObject> service_detail = serviceQuery.getResults();
        List<JBBObject> deleted = deletedSERVISDs.getResults();
        // Null-value filtering applies only to the pending rows, not to the deletion list.
        removeNullValueFieldInstances(service_detail);
        // Either list alone is enough to trigger the push.
        if (!service_detail.isEmpty() || !deleted.isEmpty()) {
            push(serviceDetailTableDescriptor, deleted, service_detail, "Name", "Value", "Service_Detail_Template", "Service_Instance", "RequestId__sc");
        }
    }

}
