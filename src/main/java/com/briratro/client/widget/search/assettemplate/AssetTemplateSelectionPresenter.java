/*
 * Searches asset templates by name or SKU in two ways. getFetch builds a server-side filter with
 * the escaped text inlined in quoted LIKE literals. getQuery and getQueryArguments build the local
 * SQL, whose two ? placeholders take the same wildcard value in order. Without search text the
 * local query lists every template. The nested formatter shows each template's SKU as subtext.
 */
package com.briratro.client.widget.search.assettemplate;

import android.content.Context;

import com.briratro.client.widget.search.ObjectSelectionPresenter;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetTemplateSelectionPresenter extends ObjectSelectionPresenter {
    public AssetTemplateSelectionPresenter(AssetTemplateSelectionActivity _view) {
        super(_view);
    }

    @Override
    public JBBFetch getFetch(String text) {
        JBBTableDescriptor tableDesc = getTableDesc();
        RootFetch rootFetch = new RootFetch(view, tableDesc);
        String escapedText = escapeQuotes(text);
        // The first clause takes no joiner and the second is joined with OR, so a template matches
        // on either field; for example, text ab gives Name LIKE '%ab%' OR SEASS__SKU__c LIKE
        // '%ab%'.
        rootFetch.addDirectWhere(null, "Name LIKE '%" + escapedText + "%'");
        rootFetch.addDirectWhere("OR", "SEASS__SKU__c LIKE '%" + escapedText + "%'");
        JBBFetch fetch = new JBBFetch(view, tableDesc, rootFetch);
        return fetch;
    }

    // Escapes backslashes and single quotes so the value stays inside its quoted literal.
    private static String escapeQuotes(String value){
        if(value == null){
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public StringBuilder getQuery(String text) {
        StringBuilder sqlStatement = new StringBuilder();

        sqlStatement.append("SELECT Id, Name, SKU FROM Asset_Template ");

        // With empty text no WHERE clause is written, and getQueryArguments then returns no
        // values.
        if(text != null && !text.isEmpty()){
            sqlStatement.append("WHERE Name LIKE ? OR SKU LIKE ?");
        }
        return sqlStatement;
    }

    @Override
    public List<String> getQueryArguments(String text) {
        List<String> args = new ArrayList<>();

        if(text != null && !text.isEmpty()){
            String searchValue = '%' + text + '%';
            Collections.addAll(args, searchValue, searchValue);
        }
        return args;
    }

    @Override
    public JBBTableDescriptor getTableDesc() {
        return JBBTableDescriptorFactory.getAssetTemplateTableDescriptor();
    }

    @Override
    public AssetTemplateSelectionFormatter createFormatter(){
        return new AssetTemplateSelectionFormatter(view);
    }


    public static class AssetTemplateSelectionFormatter extends ObjectSelectionPresenter.ObjectSelectionFormatter {

        public AssetTemplateSelectionFormatter(Context context){super(context);}

        @Override
        public String[] getSubTextFields() {
            return new String[]{ "SKU" };
        }

        @Override
        public String getSubTextFormat(){
            return "%s";
        }
    }
}
