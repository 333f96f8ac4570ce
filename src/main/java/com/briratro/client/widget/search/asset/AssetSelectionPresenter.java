/*
 * Builds the local SQL search behind the asset picker. A boolean intent extra picks one of two
 * modes. Parent mode limits the list to assets of the user's fieldworker, division or account;
 * work-order mode limits it to assets with a form on a given work order, optionally narrowed to
 * one service instance. getQuery writes the SQL with ? placeholders and getQueryArguments supplies
 * the values, both reading the same extras and testing the same conditions in the same order, so a
 * change to one must be mirrored in the other.
 */
package com.briratro.client.widget.search.asset;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.fetch.JBBFetch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetSelectionPresenter extends ObjectSelectionPresenter {
    /**
     * Intent extra key for the boolean that switches both query methods into parent-asset mode;
     * when it is absent the mode is off.
     */
    public static final String PARENTASSETSELECTION = "com.briratro.client.widget.search.asset.parent.asset.selection";
    public AssetSelectionPresenter(AssetSelectionActivity _view) {
        super(_view);
    }

    @Override
    public JBBFetch getFetch(String text) {
        return null;
    }

    @Override
    public StringBuilder getQuery(String text) {
        // The intent must carry extras, since getExtras() returns null otherwise and the bundle
        // calls below would throw.
        Bundle bundle = view.getIntent().getExtras();
        String serviceInstanceId = bundle.getString("com.briratro.server.model.service.instance.id");
        boolean parentSelection = bundle.getBoolean(PARENTASSETSELECTION);

        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("SELECT a._id, a.Id, a.Name, a.Serial_Number FROM Asset a ");
        queryBuilder.append("WHERE a.IsLocalDeleted = 0 ");
        if(parentSelection){
            // Parent mode keeps an asset assigned to the current fieldworker, in that
            // fieldworker's division, or on the account given by its dbid or the alternative
            // location Id. The first two ? both take the fieldworker id, and references are
            // compared against both _id and Id because either may be stored.
            queryBuilder.append("AND (a.Fieldworker = ? OR EXISTS (SELECT f.Id FROM Fieldworker f, Division d WHERE d.Id = a.Division AND f.Division = d.Id AND f.Id = ?) ");
            queryBuilder.append("OR EXISTS (SELECT ac._id FROM Account ac WHERE (a.Account = ac._id OR a.Account = ac.Id) AND (ac._id = ? ");
            String altLocation = bundle.getString("com.briratro.server.model.workorder.alternative_location");
            if(altLocation != null && !altLocation.isEmpty()){
                queryBuilder.append("OR ac.Id = ? ");
            }
            queryBuilder.append("))) ");
            String assetId = bundle.getString("com.briratro.server.model.asset.dbid");
            // When an asset dbid is given, this excludes the asset itself and its direct children
            // (assets whose Parent_Asset points at it by _id or Id) from the choices; both ? take
            // the same dbid.
            if(assetId != null){
                queryBuilder.append("AND a._id != ? ");
                queryBuilder.append("AND NOT EXISTS (SELECT a2._id FROM Asset a2 WHERE a2._id = ? AND (a.Parent_Asset = a2._id OR a.Parent_Asset = a2.Id)) ");
            }
        }
        else{
            String workOrderId = bundle.getString("com.briratro.server.model.workorder.id");
            // Work-order mode filters only when a work order id is present; with none, every
            // non-deleted asset is listed. The service-instance filter sits inside this branch, so
            // it has no effect without a work order.
            if(workOrderId != null && !workOrderId.isEmpty()){
                queryBuilder.append("AND EXISTS (SELECT af.Id FROM Asset_Form af WHERE (af.Asset = a._id OR af.Asset = a.Id) AND af.Work_Order = ? AND af.IsLocalDeleted = 0) ");
                if(serviceInstanceId != null && !serviceInstanceId.isEmpty()){
                    queryBuilder.append("AND EXISTS (SELECT si._id FROM Service_Instance si WHERE (si._id = ? OR si.Id = ?) AND (si.Asset = a._id OR si.Asset = a.Id) AND si.IsLocalDeleted = 0) ");
                }
            }
        }
        // Search text adds five LIKE placeholders: name, MAC address, serial number, UPC code, and
        // the SKU of the asset's template.
        if(text != null && !text.isEmpty()){
            queryBuilder.append("AND (a.Name LIKE ? OR a.Mac_Address LIKE ? OR a.Serial_Number LIKE ? OR a.UPC_Code LIKE ? OR ");
            queryBuilder.append("EXISTS (SELECT t.Id FROM Asset_Template t WHERE t.Id = a.Asset_template AND t.SKU LIKE ?)) ");
        }


        return queryBuilder;
    }

    @Override
    public List<String> getQueryArguments(String text) {
        Bundle bundle = view.getIntent().getExtras();
        List<String> argumentList = new ArrayList<>();

        boolean parentSelection = bundle.getBoolean(PARENTASSETSELECTION, false);
        if(parentSelection){
            String accountDbId = bundle.getString("com.briratro.server.model.account.dbid");
            // Mode 0 is MODE_PRIVATE; the fieldworker id comes from stored preferences, not the
            // intent.
            SharedPreferences generalSettingPrefs = view.getSharedPreferences("com.briratro.server.model.user.general.preference", 0);
            String fieldworkerId = generalSettingPrefs.getString("com.briratro.server.model.fieldworker.id", null);
            String[] selectionArguments = {
                    fieldworkerId,
                    fieldworkerId,
                    accountDbId
            };
            Collections.addAll(argumentList, selectionArguments);

            String altLocation = bundle.getString("com.briratro.server.model.workorder.alternative_location");
            // Same test as getQuery, so the optional ac.Id placeholder receives the alternative
            // location.
            if(altLocation != null && !altLocation.isEmpty()){
                argumentList.add(altLocation);
            }

            String assetId = bundle.getString("com.briratro.server.model.asset.dbid");
            // Trace with asset dbid 42, an alternative location and no text: the values are
            // fieldworker, fieldworker, account dbid, location, 42, 42, matching six placeholders.
            if(assetId != null){
                String[] assetArguments = {
                        assetId,
                        assetId
                };
                Collections.addAll(argumentList, assetArguments);
            }
        }
        else {
            String workOrderId = bundle.getString("com.briratro.server.model.workorder.id");
            // Trace with work order W and service instance S: the values are W, S, S. Without W
            // nothing is added even if S is set, as in getQuery.
            if(workOrderId != null && !workOrderId.isEmpty()){
                argumentList.add(workOrderId);

                String serviceInstanceId = bundle.getString("com.briratro.server.model.service.instance.id");
                if(serviceInstanceId != null && !serviceInstanceId.isEmpty()){
                    String[] selectionArguments = {
                            serviceInstanceId,
                            serviceInstanceId
                    };
                    Collections.addAll(argumentList, selectionArguments);
                }
            }
        }
        if(text != null && !text.isEmpty()){
            // Wraps the text in % wildcards for a contains-match; for example, pump becomes %pump%
            // and fills all five LIKE placeholders.
            String textLike = '%' + text + '%';
            String[] selectionArguments = new String[]{
                    textLike,
                    textLike,
                    textLike,
                    textLike,
                    textLike

            };
            Collections.addAll(argumentList, selectionArguments);
        }


        return argumentList;
    }


    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getAssetTableDescriptor();
    }

    @Override
    public String getOrderClause(){
        return "LastSelectedDate DESC";
    }

    @Override
    public boolean useLastSelectedDate() {
        return true;
    }

    @Override
    public AssetSelectionFormatter createFormatter(){
        return new AssetSelectionFormatter(view);
    }

    /**
     * Subtext under each asset is its Serial_Number column, passed through the %s format
     * unchanged.
     */
    public static class AssetSelectionFormatter extends ObjectSelectionPresenter.ObjectSelectionFormatter{

        public AssetSelectionFormatter(Context context){super(context);}

        @Override
        public String[] getSubTextFields() {
            return new String[]{ "Serial_Number" };
        }

        @Override
        public String getSubTextFormat(){
            return "%s";
        }
    }


}
