/*
 * Checks whether a serial number, MAC address or UPC code is already used by another asset that is
 * not locally deleted. One SELECT is built with one scalar subquery for each value that is not
 * empty, and each subquery gives the name of a matching asset under its own alias. The outer row
 * is the edited asset, or any single row for a new asset. The aliased values are read from the
 * first returned row into an AssetChangeValidationResult.
 */
package com.briratro.client.asynctask.asset;

import android.content.Context;

import com.briratro.client.asynctask.CompleteTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.asset.AssetTableDescriptor;

import java.util.ArrayList;
import java.util.List;

public class ValidateAssetChangeTask extends CompleteTask<String, ValidateAssetChangeTask.AssetChangeValidationResult> {

    public ValidateAssetChangeTask(Context context, TaskCompleteListener<AssetChangeValidationResult> taskCompleteListener) {
        super(context, taskCompleteListener);
    }

    @Override
    protected AssetChangeValidationResult doInBackground(String... params) {
        // Params are asset db id (null for a new asset), serial number, MAC address and UPC code.
        // A null or empty value skips its check and adds no placeholder.
        String assetId = params[0];

        String serialNumber = params[1];
        String macAddress = params[2];
        String upcCode = params[3];

        List<String> paramList = new ArrayList<String>();
        StringBuilder sqlStringBuilder = new StringBuilder();
        sqlStringBuilder.append("SELECT _id ");

        if (serialNumber != null && !serialNumber.isEmpty()) {
            paramList.add(serialNumber);
            sqlStringBuilder.append(", (SELECT a2.Name"
                    + " FROM Asset a2"
                    + " WHERE a2.Serial_Number = ? AND a2.Serial_Number != '' AND a2.Serial_Number IS NOT null AND a2.IsLocalDeleted = 0 ");

            // For an existing asset the subquery skips the asset's own row, so keeping its current
            // value does not count as a duplicate.
            if (assetId != null) {
                sqlStringBuilder.append("AND a2._id != a._id ");
            }

            sqlStringBuilder.append(") AS " + "Serial_Number_Asset_Duplicate ");
        }
        if (macAddress != null && !macAddress.isEmpty()) {
            paramList.add(macAddress);
            sqlStringBuilder.append(", (SELECT Name"
                    + " FROM Asset a2"
                    + " WHERE a2.Mac_Address = ? AND a2.Mac_Address != '' AND a2.Mac_Address IS NOT null AND a2.IsLocalDeleted = 0 ");

            if (assetId != null) {
                sqlStringBuilder.append("AND a2._id != a._id ");
            }

            sqlStringBuilder.append(") AS " + "Mac_Address_Asset_Duplicate ");
        }
        if (upcCode != null && !upcCode.isEmpty()) {

            paramList.add(upcCode);
            sqlStringBuilder.append(", (SELECT Name"
                    + " FROM Asset a2"
                    + " WHERE a2.UPC_Code = ? AND a2.UPC_Code != '' AND a2.UPC_Code IS NOT null AND a2.IsLocalDeleted = 0 ");

            if (assetId != null) {
                sqlStringBuilder.append("AND a2._id != a._id ");
            }

            sqlStringBuilder.append(") AS " + "UPC_Code_Asset_Duplicate ");
        }

        sqlStringBuilder
                .append("FROM ")
                .append("Asset a ");

        if (assetId == null) {
            // new asset: any single row carries the duplicate subqueries
            sqlStringBuilder.append("LIMIT 1 ");
        } else {
            // assetId goes last because its placeholder in the outer WHERE follows every subquery
            // placeholder. Example: serial S and UPC U with asset 12 give [S, U, 12].
            paramList.add(assetId);

            sqlStringBuilder.append("WHERE ").append("a._id = ? ");
        }

        DatabaseTask.Builder databaseTaskBuilder = new DatabaseTask.Builder();

        AssetTableDescriptor tableDescriptor = JBBTableDescriptorFactory.getAssetTableDescriptor();

        BulkQuery bulkQuery = new BulkQuery<>(tableDescriptor, sqlStringBuilder, paramList);

        databaseTaskBuilder.add(bulkQuery);

        DatabaseTask task = databaseTaskBuilder.build();

        task.execute(context);

        List<Asset> assets = bulkQuery.getResults();

        AssetChangeValidationResult result = new AssetChangeValidationResult();

        // No row comes back when the Asset table is empty or when assetId matches no row; then
        // hasError stays false and all names stay null.
        if (!assets.isEmpty()) {
            Asset asset = assets.get(0);
            result.duplicateSerialNumberAssetName = asset.findAliasedValue("Serial_Number_Asset_Duplicate");
            result.duplicateMacAddressAssetName = asset.findAliasedValue("Mac_Address_Asset_Duplicate");
            result.duplicateUpcAssetName = asset.findAliasedValue("UPC_Code_Asset_Duplicate");

            // hasError is true when any check found the name of another asset.
            result.hasError = (result.duplicateSerialNumberAssetName != null ||
                    result.duplicateMacAddressAssetName != null ||
                    result.duplicateUpcAssetName != null);
        }

        return result;
    }


    /**
     * Holder filled by doInBackground. An instance left at its defaults (hasError false, names
     * null) means no duplicate was found or no row was read.
     */
    public static class AssetChangeValidationResult {

        public boolean hasError = false;

        /**
         * Name of another asset with the same serial number, or null when there is none or the
         * check was skipped.
         */
        public String duplicateSerialNumberAssetName;
        public String duplicateMacAddressAssetName;
        public String duplicateUpcAssetName;

    }

}
