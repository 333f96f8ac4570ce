/*
 * Extends the push sync for detail rows whose Value may point at an Asset, Service_Instance,
 * Account or Contact record. The query fragment and its bound arguments resolve such a Value to a
 * server Id or to a not-found marker. removeNullValueFieldInstances turns marked rows into null
 * Values with a marker alias. After a push, doPushSuccessResult uses that alias to keep those rows
 * modified, or it writes the pushed Value back.
 */
package com.briratro.client.sync;

import android.content.Context;

import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.upsert.UpdateContainer;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.persist.update.UpdatePersistableData;
import com.briratro.server.model.JBBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class JBBDetailSync extends JBBSync {

    public JBBDetailSync(Context context) {

        super(context);
    }

    /**
     * Expects the row table aliased as i; the CASE takes the first WHEN whose lookup row matches
     * the bound Data_Type and Lookup_Name pair and searches that record table, otherwise Value
     * passes through unchanged.
     */
    protected StringBuilder generateCaseLookupQuery(String lookupTableName, String sqlFieldName) {

        // Each WHEN has two placeholders, so the four branches need eight arguments in the order
        // generateCaseLookupArguments supplies; a Value matches a local _id, a full Id or the
        // first 15 characters of an Id.
        String when = "WHEN (i.Value IS NOT null AND i.Value != '' AND EXISTS (SELECT t.Id FROM " + lookupTableName + " t WHERE t.Data_Type = ? AND t.Lookup_Name = ? AND t.Id = i." + sqlFieldName + ")) THEN ";
        StringBuilder caseBuilder = new StringBuilder();

        // Only the Asset and Service_Instance searches skip IsLocalDeleted rows; the Account and
        // Contact searches have no such filter, and IFNULL turns no match into the marker.
        caseBuilder.append("(SELECT t.Lookup_Name FROM " + lookupTableName + " t WHERE t.Id = i." + sqlFieldName + ") AS Lookup_Name, ")
                .append("(CASE ")
                .append(when)
                .append("IFNULL((SELECT ta.Id FROM Asset ta WHERE ta.Id IS NOT null AND ta.IsLocalDeleted = 0 AND (i.Value = ta._id OR i.Value = ta.Id OR SUBSTR(ta.Id, 1, 15) = i.Value)), '" + "com.briratro.server.model.item.instance.value.not.found" + "') ")
                .append(when)
                .append("IFNULL((SELECT tsi.Id FROM Service_Instance tsi WHERE tsi.Id IS NOT null AND tsi.IsLocalDeleted = 0 AND (i.Value = tsi._id OR i.Value = tsi.Id OR SUBSTR(tsi.Id, 1, 15) = i.Value)), '" + "com.briratro.server.model.item.instance.value.not.found" + "') ")
                .append(when)
                .append("IFNULL((SELECT tac.Id FROM Account tac WHERE tac.Id IS NOT null AND (i.Value = tac._id OR i.Value = tac.Id OR SUBSTR(tac.Id, 1, 15) = i.Value)), '" + "com.briratro.server.model.item.instance.value.not.found" + "') ")
                .append(when)
                .append("IFNULL((SELECT tc.Id FROM Contact tc WHERE tc.Id IS NOT null AND (i.Value = tc._id OR i.Value = tc.Id OR SUBSTR(tc.Id, 1, 15) = i.Value)), '" + "com.briratro.server.model.item.instance.value.not.found" + "') ")
                .append("ELSE i.Value ")
                .append("END) Value ");

        return caseBuilder;
    }

    /**
     * Argument pairs follow the branch order Asset, service instance, account, contact, each with
     * Data_Type Lookup; a branch matches only when the descriptor name equals the stored
     * Lookup_Name.
     */
    protected List<String> generateCaseLookupArguments() {

        JBBTableDescriptor td = JBBTableDescriptorFactory.getAccountTableDescriptor();
        JBBTableDescriptor tdc = JBBTableDescriptorFactory.getContactTableDescriptor();
        JBBTableDescriptor tdr = JBBTableDescriptorFactory.getAssetTableDescriptor();
        JBBTableDescriptor tds = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor();
        String acctName = td.getName();
        String conName = tdc.getName();
        String assetName = tdr.getName();
        String serviceName = tds.getName();

        List<String> lookupArguments = new ArrayList<String>();

        Collections.addAll(lookupArguments,
                "Lookup", assetName,
                "Lookup", serviceName,
                "Lookup", acctName,
                "Lookup", conName
        );

        return lookupArguments;
    }

    /**
     * A Value equal to the marker is set to null, and the marker is recorded as an aliased value
     * with empty text, which doPushSuccessResult checks for later; rows lacking a Value field are
     * skipped.
     */
    protected void removeNullValueFieldInstances(List<? extends JBBObject> fieldInstances) {

        for (JBBObject obj : fieldInstances) {

            JBBField value = obj.findJBBField("Value");

            if (value != null) {

                if (value.getValueAsString().equals("com.briratro.server.model.item.instance.value.not.found")) {

                    obj.addAliasedValue("com.briratro.server.model.item.instance.value.not.found", "");
                    obj.setFieldValue("Value", null);
                }
            }
        }
    }

    /**
     * Builds on the base update. When Value is null and the row carries both Lookup_Name and the
     * marker alias, a Lookup_Name naming one of the four tables sets IsModified back to true,
     * overriding the base's false.
     */
    @Override
    protected UpdatePersistableData doPushSuccessResult(DatabaseTask.Builder builder, JBBTableDescriptor tableDescriptor, UpdateContainer result) {

        UpdatePersistableData lookup =  super.doPushSuccessResult(builder, tableDescriptor, result);
        JBBObject fi = result.getObject();
        JBBField value = fi.findJBBField("Value");

        if (value == null) {

            String acctName = JBBTableDescriptorFactory.getAccountTableDescriptor().getName();
            String conName = JBBTableDescriptorFactory.getContactTableDescriptor().getName();
            String assetName = JBBTableDescriptorFactory.getAssetTableDescriptor().getName();
            String serviceName = JBBTableDescriptorFactory.getServiceInstanceTableDescriptor().getName();
            String lookupName = fi.findAliasedValue("Lookup_Name");
            String instanceValue = fi.findAliasedValue("com.briratro.server.model.item.instance.value.not.found");

            if (lookupName != null && instanceValue != null) {

                if (assetName.equalsIgnoreCase(lookupName) ||
                        serviceName.equalsIgnoreCase(lookupName) ||
                        acctName.equalsIgnoreCase(lookupName) ||
                        conName.equalsIgnoreCase(lookupName)) {

                    lookup.values.put("IsModified", true);
                }
            }

        } else {

            String instanceValue = value.getValueAsString();
            // Otherwise the pushed Value is written back to the local column as text.
            lookup.values.put("Value", instanceValue);
        }

        return lookup;
    }
}
