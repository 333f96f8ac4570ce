/*
 * Supplies a local-only service instance search narrowed by an optional work order id and asset id
 * taken from the launching intent's extras. getQuery appends conditions for work order, asset,
 * then filter, and getQueryArguments adds values in that same order and count; the formatter shows
 * the instance's own name under its display name.
 */
package com.briratro.client.widget.search.serviceinstance;

import android.content.Context;
import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.fetch.JBBFetch;

import java.util.ArrayList;
import java.util.List;

public class ServiceInstanceSelectionPresenter extends ObjectSelectionPresenter {
    public ServiceInstanceSelectionPresenter(ServiceInstanceSelectionActivity view) {
        super(view);
    }

    @Override
    public StringBuilder getQuery(String filter) {
        // The activity must be started with extras, since getExtras returns null without them and
        // the getString calls would then fail.
        Bundle intentExtras = view.getIntent().getExtras();
        String assetId = intentExtras.getString("com.briratro.server.model.asset.id");
        String woId = intentExtras.getString("com.briratro.server.model.workorder.id");

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");

        query.append("si._id, si.Id, Name AS SI_Name, ");
        // Display_Name is shown when it is set; otherwise the name of the linked service template
        // fills in, while the instance's own Name stays available as SI_Name.
        query.append("IFNULL(si.Display_Name, (SELECT st.Name FROM Service_Template st WHERE si.Service_Template = st.Id)) AS Name ");
        query.append("FROM Service_Instance si ");
        query.append("WHERE si.IsLocalDeleted = 0 ");

        if (woId != null && !woId.isEmpty()) {
            query.append("AND si.Work_Order = ? ");
        }

        if (assetId != null && !assetId.isEmpty()) {
            // The asset link may hold either a local _id or a server Id, so both columns are
            // compared on each side; this adds two placeholders.
            query.append("AND EXISTS (SELECT a.Id FROM Asset a WHERE (si.Asset = a._id OR si.Asset = a.Id) AND (a._id = ? OR a.Id = ?) AND a.IsLocalDeleted = 0) ");
        }

        if (filter != null && !filter.isEmpty()) {
            // Matches the filter against the display name or the template name, which adds two
            // placeholders.
            query.append("AND (si.Display_Name LIKE ? OR EXISTS (SELECT Id FROM Service_Template WHERE si.Service_Template = Id AND Name LIKE ?)) ");
        }

        return query;
    }

    @Override
    public List<String> getQueryArguments(String filter) {
        Bundle intentExtras = view.getIntent().getExtras();
        String woId = intentExtras.getString("com.briratro.server.model.workorder.id");
        String assetId = intentExtras.getString("com.briratro.server.model.asset.id");

        List<String> listValues = new ArrayList<>();
        // Values are added as work order id, then asset id twice, then filter twice: with work
        // order W1, no asset and filter pump, the list is W1, %pump%, %pump%.
        if (woId != null && !woId.isEmpty()) {
            listValues.add(woId);
        }

        if (assetId != null && !assetId.isEmpty()) {
            listValues.add(assetId);
            listValues.add(assetId);
        }

        if (filter != null && !filter.isEmpty()) {
            String wildCardFilter = "%" + filter + "%";
            listValues.add(wildCardFilter);
            listValues.add(wildCardFilter);
        }

        return listValues;
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
    }

    @Override
    public ServiceInstanceSelectionFormatter createFormatter() {
        return new ServiceInstanceSelectionFormatter(view);
    }

    @Override
    public JBBFetch getFetch(String filter) {
        return null;
    }

    public static class ServiceInstanceSelectionFormatter extends ObjectSelectionPresenter.ObjectSelectionFormatter {
        public ServiceInstanceSelectionFormatter(Context ctx) {
            super(ctx);
        }

        @Override
        public String[] getSubTextFields() {
            return new String[]{"SI_Name"};
        }

        @Override
        public String getSubTextFormat() {
            return "%s";
        }
    }
}
