/*
 * Searches assets that belong neither to the current fieldworker nor to their division and that
 * either have no account or an account other than the work order's own. retrieve only queries once
 * the filter text is non-empty; otherwise it clears the adapter. getWhere and getArguments must
 * stay in step: each ? added in getWhere is paired, in the same order, with a value appended in
 * getArguments.
 */
package com.briratro.client.ui.workorder.asset.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.briratro.client.ui.workorder.asset.AssetAdapter;
import com.briratro.client.ui.workorder.asset.AssetFragment;
import com.briratro.client.ui.workorder.asset.AssetFragmentPresenter;

import java.util.Collections;
import java.util.List;

public class OtherAssetPresenter extends AssetFragmentPresenter
{
    public OtherAssetPresenter(AssetFragment view)
    {
        super(view);
    }

    @Override
    public void retrieve()
    {
        String searchText = view.getFilterText();

        // Empty the adapter list if the search text is empty
        if(searchText == null || searchText.isEmpty())
        {
            AssetAdapter adapter =
                    (AssetAdapter) view.getRecyclerView().getAdapter();

            if(adapter != null)
            {
                adapter.removeAllItems();
            }
        }
        else
        {
            // Search for assets that match the search text
            super.retrieve();
        }
    }

    @Override
    protected StringBuilder getWhere()
    {
        Bundle arguments = view.getArguments();
        String serverAccountId = arguments.getString("com.briratro.server.model.workorder.alternative_location");

        // Three placeholders always follow: the fieldworker id twice, then the client account id
        // compared against ac._id.
        StringBuilder where = super.getWhere();

        where.append("AND (a.Fieldworker IS null OR a.Fieldworker != ?) ");

        where.append("AND (a.Division IS null OR NOT EXISTS ")
                .append("(SELECT f.Id FROM Fieldworker f, Division d WHERE d.Id = a.Division AND f.Division = d.Id AND f.Id = ?)")
                .append(") ");

        where.append("AND (a.Account IS null OR EXISTS ")
                .append("(SELECT ac._id FROM Account ac WHERE ac._id != ? AND (a.Account = ac._id OR a.Account = ac.Id) ");

        // The server account condition is added only when the argument is non-empty, and
        // getArguments tests the same condition, so with an alternative location "X" four values
        // are bound and without one three are bound.
        if(serverAccountId != null && !serverAccountId.isEmpty())
        {
            where.append("AND ac.Id != ? ");
        }

        where.append(")) ");

        return where;
    }

    @Override
    protected List<String> getArguments()
    {
        Context context = view.getActivity();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("com.briratro.server.model.user.general.preference", 0);

        String fieldworkerId = sharedPreferences.getString("com.briratro.server.model.fieldworker.id", null);

        Bundle arguments = view.getArguments();
        String clientAccountId = arguments.getString("com.briratro.server.model.account.dbid");
        String serverAccountId = arguments.getString("com.briratro.server.model.workorder.alternative_location");

        List<String> argumentList = super.getArguments();
        // The order fieldworker, fieldworker, client account matches the order of the ?
        // placeholders in getWhere.
        Collections.addAll(argumentList, fieldworkerId, fieldworkerId, clientAccountId);

        if(serverAccountId != null && !serverAccountId.isEmpty())
        {
            argumentList.add(serverAccountId);
        }

        return argumentList;
    }
}
